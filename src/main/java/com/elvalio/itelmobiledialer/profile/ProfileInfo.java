/*
 * Plain holder for the profile fields and the server status code that came with them.
 */
package com.elvalio.itelmobiledialer.profile;

public final class ProfileInfo
{
    public String name;
    public String email;
    public String nationality;
    public String dateOfBirth;
    public String state;

    public int statusCode;
}
