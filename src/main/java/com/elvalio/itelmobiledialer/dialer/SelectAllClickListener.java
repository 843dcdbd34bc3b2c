/*
 * Select-all button of the number field's long-press popup. When there is text it selects all of
 * numberView and leaves the popup open; with no text it sets savedCaret to 0 and closes the popup.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener {

    final int textLength;
    final NumberLongClickListener parent;
    
    SelectAllClickListener(final NumberLongClickListener parent, final int textLength) {
        this.parent = parent;
        this.textLength = textLength;
    }

    @Override
    public final void onClick(View v) {
        if( textLength > 0 ) {
            parent.gui.numberView.selectAll();
        }
        else {
            parent.gui.savedCaret = 0;
            parent.gui.popupWindow.dismiss();
        }
    }

}
