/*
 * Keeps a single line of text within the view's width. It steps the text size down one pixel at a
 * time from the size the view was built with and stops at half that size. It fits again whenever
 * the text or the width changes.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text view that shrinks its text, down to half its size, until the text fits its
 * width.
 */
public class DynamicTextView extends TextView {
    private float maxTextSize;

    public DynamicTextView(Context context) {
        this(context, null);
    }

    public DynamicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The starting size is taken once, here, so every fit begins from it.
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w);
    }

    private void fit(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so the first real fit happens in onSizeChanged.
        if (maxTextSize == 0 || available <= 0)
            return;
        float size = maxTextSize;
        getPaint().setTextSize(size);
        // For example, from 40 px the loop stops at 20 px at the least, even if the text still
        // overflows.
        while (size > maxTextSize / 2 && getPaint().measureText(getText().toString()) > available) {
            size -= 1;
            getPaint().setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
