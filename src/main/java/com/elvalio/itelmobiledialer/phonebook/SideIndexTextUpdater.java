/*
 * A Runnable that, when run, sets the fragment's scrollText to the text it was created with, so
 * the update can be posted and applied later.
 */
package com.elvalio.itelmobiledialer.phonebook;

final class SideIndexTextUpdater implements Runnable {
    final ContactsFragment fragment;
    final String text;

    SideIndexTextUpdater(ContactsFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void run() {
        fragment.scrollText.setText(text);
    }
}
