/*
 * Paste button of the number field's long-press popup. It reads clipboard text into gui.savedText;
 * if that text is all digits, it replaces the current selection of numberView, and otherwise it
 * shows a non-numeric toast. On success savedCaret is set just after the pasted digits, and every
 * path ends by dismissing the popup.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.ClipData;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

final class PasteClickListener implements View.OnClickListener {

    /**
     * Text length captured when the popup opened; the splice below uses it as the end of the text.
     */
    final int textLength;
    final NumberLongClickListener parent;
    
    PasteClickListener(final NumberLongClickListener parent, final int textLength) {
        this.parent = parent;
        this.textLength = textLength;
    }

    @Override
    public final void onClick(View v) {
        int selectionEnd;
        int selectionStart;

        // Any exception below, such as a clip without text, is caught and leaves savedText empty,
        // which is rejected below.
        try

        {
            if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB ) {
                ClipboardManager clipboard = (ClipboardManager) parent.gui.getSystemService(Context.CLIPBOARD_SERVICE);
                parent.gui.savedText = clipboard.getText().toString();
            }
            else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) parent.gui
						.getSystemService( Context.CLIPBOARD_SERVICE );

                ClipData data = clipboard.getPrimaryClip();
                // An empty clipboard closes the popup without touching the number or savedCaret.
                if( data == null ) {
                    parent.gui.popupWindow.dismiss();
                    return;
                }
                ClipData.Item textItem = data.getItemAt( 0 );
                parent.gui.savedText = textItem.getText().toString();
            }
        }
        catch( Exception e ) {
            e.printStackTrace();
            parent.gui.savedText = "";
        }

        // Only one or more ASCII digits pass; a "+", a space or an empty string is rejected, so
        // "0171 555" shows the toast.
        if (parent.gui.savedText.matches("[0-9]+")) {

            selectionStart = parent.gui.numberView.getSelectionStart();
            selectionEnd = parent.gui.numberView.getSelectionEnd();
            // A selection that spans the whole text replaces it outright, for example all 10 of 10
            // characters selected.
            if( selectionEnd - selectionStart == textLength ) {
                parent.gui.numberView.setText( parent.gui.savedText );
            }
            else {
                // Otherwise the text before and after the selection is kept around the pasted
                // digits: text "12345", selection 1..3 and clip "99" give "1" + "99" + "45" =
                // "19945".
                CharSequence s = parent.gui.numberView.getText().subSequence( 0, textLength );
                StringBuilder holder = new StringBuilder( "" );
                holder.append( s, 0, selectionStart ).append( parent.gui.savedText ).append( s, selectionEnd, textLength );
                parent.gui.numberView.setText( holder );
            }
            // The caret lands right after the pasted digits; in the example above that is 1 + 2 =
            // 3.
            parent.gui.savedCaret = selectionStart + parent.gui.savedText.length();

        } else {
            Toast.makeText(parent.gui.getApplicationContext(),
                    R.string.non_numeric_characters,
                    Toast.LENGTH_SHORT).show();
        }
        parent.gui.popupWindow.dismiss();
    }

}
