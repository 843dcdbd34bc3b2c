package com.elvalio.res;

import com.elvalio.itelimdialer.R;

/**
 * Holds the attribute arrays of the app's custom views, read by index (see res/values/pay.xml).
 */
public final class Styleable {
    public static final int[] HoloCircleSeekBar = R.styleable.HoloCircleSeekBar;
}
