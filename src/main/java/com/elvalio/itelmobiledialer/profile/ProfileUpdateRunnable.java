/*
 * Runs the activity's saveProfile when executed, letting the save be posted or scheduled as a
 * Runnable.
 */
package com.elvalio.itelmobiledialer.profile;

final class ProfileUpdateRunnable implements Runnable {
    final ProfileActivity activity;

    ProfileUpdateRunnable(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.saveProfile();
    }
}
