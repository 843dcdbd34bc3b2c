package com.elvalio.itelmobiledialer.util;

/**
 * Tracks whether one of the app's screens is in front: a screen reports its onResume and the
 * user leaving it (onUserLeaveHint).
 */
public class ForegroundTracker {
    private static volatile boolean inForeground;

    public static void activityResumed() {
        inForeground = true;
    }

    public static void activityLeft() {
        inForeground = false;
    }

    public static void activityLeaving() {
        activityLeft();
    }

    public static void onLeave() {
        activityLeft();
    }

    public static void markUserLeaving() {
        activityLeft();
    }

    /** True while the dialer has been resumed and the user has not left it. */
    public static boolean isDialerReady() {
        return inForeground;
    }
}
