/*
 * Holds a parsed server status code and optional data, defaulting to -1 and null.
 */
package com.elvalio.itelmobiledialer.profile;

final class ServerResponse
{
    public int statusCode = -1;
    public String data = null;
}
