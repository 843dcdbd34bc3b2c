package com.elvalio.itelmobiledialer.recharge;

import android.content.Context;
import android.util.AttributeSet;

import com.elvalio.itelmobiledialer.packages.SeekBarListener;

/**
 * The circular amount dial of the recharge screens: packages.HoloCircleSeekBar with its eight labels
 * reported by name. Label i is drawn i eighths of a turn clockwise from three o'clock, the value
 * counts from twelve o'clock, so the value's eighth picks the label that the thumb points at.
 */
public class HoloCircleSeekBar extends com.elvalio.itelmobiledialer.packages.HoloCircleSeekBar implements SeekBarListener {

    private OnAmountSelectedListener amountListener;
    private int max = 200;

    public HoloCircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setListener(this);
    }

    public final void setMaxValue(int value) {
        max = value;
        setMax(value);
    }

    public final void setListener(OnAmountSelectedListener l) {
        amountListener = l;
    }

    @Override
    public void onSeekChanged(com.elvalio.itelmobiledialer.packages.HoloCircleSeekBar hcsb) {
        if (amountListener != null && labels != null) {
            int eighth = Math.round(Integer.parseInt(getValue()) * 8f / max);
            amountListener.onAmountSelected(labels.get((6 + eighth) % 8));
        }
    }
}
