package com.elvalio.itelmobiledialer.phonebook;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures on the side index. Taking the down event keeps the drag's moves coming to the index,
 * which scrolls the list on each of them.
 */
final class ContactGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ContactsFragment fragment;

    ContactGestureListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
