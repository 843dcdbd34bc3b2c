/*
 * Builds a title-less dialog entirely in code: a horizontal row with an indeterminate spinner and
 * a message, padded by 16 density-independent pixels. It does not show itself; callers call show
 * and dismiss.
 */
package com.elvalio.itelmobiledialer.dialogues;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while the app waits for a result.
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context, String message) {
        super(context);
        // This must run before setContentView, because Dialog rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels, for example 32 px at density 2.0 and 24 px at density 1.5.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        // Padding only on the left separates the text from the spinner.
        text.setPadding(padding, 0, 0, 0);
        text.setGravity(android.view.Gravity.CENTER_VERTICAL);
        // Full row height combined with vertical centering lines the text up with the middle of
        // the spinner.
        layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
    }
}
