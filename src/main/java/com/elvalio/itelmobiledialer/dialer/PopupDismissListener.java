package com.elvalio.itelmobiledialer.dialer;

import android.widget.PopupWindow;

/**
 * However the popup closes, the caret is moved to the savedCaret left by the button handlers.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {

    final NumberLongClickListener parent;
    
    PopupDismissListener(final NumberLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss() {
        parent.gui.numberView.setSelection(parent.gui.savedCaret);
    }

}
