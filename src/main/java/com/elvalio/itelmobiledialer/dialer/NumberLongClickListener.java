package com.elvalio.itelmobiledialer.dialer;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elvalio.itelimdialer.R;

/**
 * Long-click handler for the number field; the popup, its buttons and the caret position live on
 * gui so the button listeners can share them.
 */
final class NumberLongClickListener implements View.OnLongClickListener {

    final ITelMobileDialerGUI gui;
    
    NumberLongClickListener(final ITelMobileDialerGUI gui) {
    	this.gui = gui;
    }

    /*
     * When long click occurs on numberview, a popup menu appears
     * with copy, paste and select all buttons
     */
    @Override
    public final boolean onLongClick(View v) {

        String clipData = "";
		// android.content.ClipboardManager and ClipData arrived in API 11; older devices use the
		// text-only manager.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
			android.text.ClipboardManager clipboard = (ClipboardManager) gui.getSystemService(
					Context.CLIPBOARD_SERVICE
			);
			CharSequence clipText = clipboard.getText();
			if( clipText != null ) {
				clipData = clipText.toString();
			}
		}
		else {
			android.content.ClipboardManager clipboard =
					(android.content.ClipboardManager) gui.getSystemService(
					Context.CLIPBOARD_SERVICE );

			ClipData data = clipboard.getPrimaryClip();
			if( data != null ) {
				// Only the first clip item is read; a non-text item leaves clipData empty.
				ClipData.Item item = data.getItemAt( 0 );
				if( item.getText() != null ) {
					clipData = item.getText().toString();
				}
			}
		}

		// Nothing to copy and nothing to paste
        if (gui.numberView.getText().length() == 0
                && clipData.length() == 0)
        {
			// The long click is still consumed even though no popup opens.
			return true;
		}


			// Each long click builds a new popup and replaces gui.popupWindow.
			gui.popupWindow    = new PopupWindow(gui.getApplicationContext());
			LayoutInflater inflater = (LayoutInflater) gui.getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// view of the popupwindow
			View layout        = inflater.inflate(
					R.layout.tooltip_layout, null);

			// change height and width as required
			gui.popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			gui.popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
			// Focusable, together with the background set below, lets back and outside touches
			// dismiss the popup.
			gui.popupWindow.setFocusable(true);
			gui.popupWindow.setContentView(layout);

			// Set background for popup menu
			gui.popupWindow.setBackgroundDrawable(new BitmapDrawable());

			// x and y of the view on screen
			int[]  location = new int[2];

			// Location of view in screen with respect to top left corner adjusted in location array
			v.getLocationOnScreen(location);

			// left, top, right, bottom
			Rect   anchorRect = new Rect(location[0], location[1],
					location[0] + v.getWidth(), location[1] + v.getHeight());

			layout.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			int    rootWidth  = layout.getMeasuredWidth();

			// Centred on the view and 20 px below its middle, e.g. view left 0, width 300, top
			// 100, height 60 with a 200 px popup gives x = 150 - 100 = 50 and y = 160 - (30 - 20)
			// = 150.
			int    positionX  = anchorRect.centerX() - (rootWidth / 2);
			int    positionY  = (anchorRect.bottom) - ((anchorRect.height() / 2) - 20);

			
			gui.popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, positionX, positionY);
            // Length is a snapshot taken when the popup opens; the button listeners work against
            // it, not the live text.
            int textLength = gui.numberView.getText().length();

            gui.copyButton = (Button) layout.findViewById(R.id.copy_button);

			// Handle click event of the copy button on popup
			gui.copyButton.setOnClickListener(new CopyClickListener(this, textLength));

			gui.pasteButton = (Button) layout.findViewById(R.id.paste_button);
            // Paste is enabled only if the clipboard held text at long-click time.
            if( clipData.length() > 0 ) {
				gui.pasteButton.setEnabled(true);

				gui.pasteButton.setOnClickListener(new PasteClickListener(this, textLength));
			}
			else {
                gui.pasteButton.setEnabled(false);
                // Keeps the current caret so dismissal puts it back.
                gui.savedCaret = gui.numberView.getSelectionEnd();
            }
			gui.selectAllButton = (Button) layout.findViewById(R.id.select_all_button);
			gui.selectAllButton.setOnClickListener(new SelectAllClickListener(this, textLength));
            // Any dismissal moves the caret to gui.savedCaret.
            gui.popupWindow.setOnDismissListener(new PopupDismissListener(this));

		return true; // return true if long click or anything done
	}
}
