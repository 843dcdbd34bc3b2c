/*
 * Callback that receives the ProfileInfo when a profile fetch finishes with status 0.
 */
package com.elvalio.itelmobiledialer.profile;

public interface ProfileInfoListener
{
    void onProfileFetched(ProfileInfo profileInfo);
}
