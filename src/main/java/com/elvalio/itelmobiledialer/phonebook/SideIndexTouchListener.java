/*
 * Handles touches on the contacts side index. It stores each touch position in static fields of
 * ContactsFragment, scrolls the list to the matching letter, hides the scroll text when the finger
 * lifts, and passes the event to the fragment's gesture detector.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.MotionEvent;
import android.view.View;

import com.elvalio.itelimdialer.R;

final class SideIndexTouchListener implements android.view.View.OnTouchListener {
    final ContactsFragment fragment;

    SideIndexTouchListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The position is stored before scrollToLetter is called, so the static fields hold this
        // event's coordinates when it runs.
        ContactsFragment.lastTouchX = event.getX();
        ContactsFragment.lastTouchY = event.getY();
        fragment.scrollToLetter();
        // On ACTION_UP, the pop-up letter is hidden and the index background returns to its normal
        // drawable.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            fragment.scrollText.setVisibility(View.INVISIBLE);
            fragment.sideIndex.setBackgroundResource(R.drawable.phonebook_sideindex_normal);
        }
        // Whether the touch is consumed depends entirely on the gesture detector's result.
        return fragment.gestureDetector.onTouchEvent(event);
    }
}
