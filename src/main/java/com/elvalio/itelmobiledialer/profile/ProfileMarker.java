/*
 * Interface with no members, so implementing it adds no methods to a type.
 */
package com.elvalio.itelmobiledialer.profile;

public interface ProfileMarker
{
}
