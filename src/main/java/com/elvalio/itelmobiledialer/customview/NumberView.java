package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The dial pad's number field.
 */
public class NumberView extends EditText {

    public NumberView(Context context) {
        super(context);
    }

    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Deletes the selected text, or else the character before the cursor. */
    public void removeDigit() {
        int start = Math.max(0, getSelectionStart());
        int end = Math.max(0, getSelectionEnd());
        if (start != end)
            getText().delete(Math.min(start, end), Math.max(start, end));
        else if (start > 0)
            getText().delete(start - 1, start);
    }
}
