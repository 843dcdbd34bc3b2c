package com.elvalio.itelmobiledialer.phonebook;

import android.view.GestureDetector;

/**
 * Gesture listener of the contacts list; it handles no gesture.
 */
final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ContactsFragment fragment;

    ScrollGestureListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }
}
