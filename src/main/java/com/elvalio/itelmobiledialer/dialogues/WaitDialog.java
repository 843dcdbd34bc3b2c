package com.elvalio.itelmobiledialer.dialogues;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

/**
 * A spinning wait indicator with a message, shown while a background task runs.
 */
public class WaitDialog extends Dialog {

	public WaitDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogue_circular_progress_bar);
		((TextView) findViewById(R.id.progress_dialog_message)).setText(message);
	}
}
