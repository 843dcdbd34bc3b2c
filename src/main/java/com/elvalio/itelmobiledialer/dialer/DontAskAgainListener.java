package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

/**
 * "Don't ask again" turns the automatic update check off (pref check_update_automatically).
 */
final class DontAskAgainListener implements CompoundButton.OnCheckedChangeListener {
    final RootActivity activity;

    DontAskAgainListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.preferences.edit().putBoolean("check_update_automatically", !checked).commit();
    }
}
