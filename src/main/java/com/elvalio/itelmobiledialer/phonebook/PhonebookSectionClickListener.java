/*
 * Opens the contact screen for a tapped row in the sectioned contacts list. It builds a Bundle
 * with the name, contact id, placeholder flag and number, checks the row in the fragment's list,
 * hands the Bundle to the contact-clicked listener, reports selection 1, and logs the resulting
 * checked position.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

final class PhonebookSectionClickListener implements View.OnClickListener {
    final PhonebookSectionAdapter adapter;
    final String name;
    final long contactId;
    final ContactRowHolder holder;
    final int position;

    PhonebookSectionClickListener(PhonebookSectionAdapter adapter, String name, long contactId,
            ContactRowHolder holder, int position) {
        this.adapter = adapter;
        this.name = name;
        this.contactId = contactId;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putLong("_id", contactId);
        // isDefault and number are read from the holder at tap time, so they match the row's
        // latest bind rather than the values at construction.
        args.putBoolean("is_default", holder.isDefault);
        args.putString("number",
                holder.number);
        // position is the cursor position captured at bind time. It must match the list's item
        // index for the right row to be checked.
        adapter.fragment.listView.setItemChecked(position, true);
        adapter.fragment.contactClickedListener.showContact(args);
        adapter.fragment.contactSelectedListener.onContactSelected(1);
        // The log reads back the checked position after setItemChecked, which shows whether the
        // check took effect.
        Log.d("Jdoe", "Selected row position "
                + adapter.fragment.listView.getCheckedItemPosition());
    }
}
