package com.elvalio.itelmobiledialer.util;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the messaging screens: a support FragmentActivity, for their fragments and loaders.
 */
public class BaseActivity extends FragmentActivity {
}
