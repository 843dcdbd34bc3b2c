package com.elvalio.itelmobiledialer.customview;

import android.app.Activity;
import android.support.v4.app.LoaderManager;
import android.view.Window;
import android.view.WindowManager;

/**
 * Prepares the dial pad's window before its layout is set: no title bar, and no soft keyboard,
 * since the screen has its own keys. The loader manager is the screen's; the screen starts no
 * loader of its own.
 */
public class ViewSetup {

    public static void apply(Activity activity, LoaderManager loaderManager) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
