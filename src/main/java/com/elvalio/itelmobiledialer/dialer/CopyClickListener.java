/*
 * Copy button of the number field's long-press popup. It copies the selected part of gui's
 * numberView to the system clipboard, using the older text clipboard before Honeycomb and the
 * ClipData API from Honeycomb on, and then shows a toast. It stores a caret position in
 * savedCaret, which the popup's dismiss listener applies when the popup closes below.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.ClipData;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

final class CopyClickListener implements View.OnClickListener {

    /**
     * Length of the number text when the popup was opened; it is not read again at click time, and
     * zero means there is nothing to copy.
     */
    final int textLength;
    final NumberLongClickListener parent;
    
    CopyClickListener(final NumberLongClickListener parent, final int textLength) {
        this.parent = parent;
        this.textLength = textLength;
    }

    @Override
    public final void onClick(View v) {
        int selectionStart;
        int selectionEnd;

        if (textLength > 0 ) {
            selectionStart = parent.gui.numberView.getSelectionStart();
            selectionEnd = parent.gui.numberView.getSelectionEnd();
            // After a copy the caret goes to the selection end; for example, selecting 3..7 leaves
            // the caret at 7.
            parent.gui.savedCaret = selectionEnd;
            // An empty selection (start equals end) copies nothing and shows no toast, but the
            // popup still closes below.
            if (selectionEnd != selectionStart) {
                String numberText = parent.gui.numberView.getText().toString();
                String selectedText = numberText.substring(
                        selectionStart, selectionEnd);
                try {
                    if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB ) {
                        android.text.ClipboardManager clipboard = (ClipboardManager) parent.gui.getSystemService(
								Context.CLIPBOARD_SERVICE
						);
						clipboard.setText(selectedText);
                    }
                    else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) parent.gui
								.getSystemService( Context.CLIPBOARD_SERVICE );

                        ClipData data = ClipData.newPlainText( "Copied Text", selectedText );
                        clipboard.setPrimaryClip( data );
                    }
					Toast.makeText(
							parent.gui.getApplicationContext(),
							R.string.text_copied_to_clipboard,
							Toast.LENGTH_SHORT).show();
				}
				catch( Exception e ) {
					// A clipboard failure is only printed; the popup is still dismissed after this
					// block.
					e.printStackTrace();
				}
			}
		}
		else {
            parent.gui.savedCaret = 0;
        }
		parent.gui.popupWindow.dismiss(); // close popup
		
	}

}
