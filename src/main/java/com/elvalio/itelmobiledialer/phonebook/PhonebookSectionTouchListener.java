/*
 * Records where a touch landed on a contact row, in the static initialTouchX and initialTouchY
 * fields of ContactsFragment, so other code can read the coordinates later.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.MotionEvent;
import android.view.View;

final class PhonebookSectionTouchListener implements android.view.View.OnTouchListener {

    final PhonebookSectionAdapter adapter;

    PhonebookSectionTouchListener(PhonebookSectionAdapter phonebookSectionAdapter) {
        adapter = phonebookSectionAdapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ContactsFragment.initialTouchX = event.getX();
        ContactsFragment.initialTouchY = event.getY();
        // Returning false leaves the event unconsumed, so the row's click listener and the list
        // still receive it.
        return false;
    }
}
