/*
 * Opens the contact screen for a tapped phonebook row. It packs the name, contact id, number and
 * placeholder flag into a Bundle, marks the row as checked, passes the Bundle to the owner's
 * contact-clicked listener, and reports selection 2.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.view.View;

final class PhonebookRowClickListener implements View.OnClickListener {
    final PhonebookAdapter adapter;
    final String name;
    final long contactId;
    final PhonebookRowHolder row;
    final int position;

    PhonebookRowClickListener(PhonebookAdapter adapter, String name, long contactId,
            PhonebookRowHolder row, int position) {
        this.adapter = adapter;
        this.name = name;
        this.contactId = contactId;
        this.row = row;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putLong("_id", contactId);
        // number and isDefault are read from the holder at tap time, so they reflect the row's
        // most recent bind.
        args.putString("number", row.number);
        args.putBoolean("is_default", row.isDefault);
        // The row is checked before the contact is shown, so the list highlights the tapped row.
        adapter.owner.listView.setItemChecked(position, true);
        adapter.owner.contactClickedListener.showContact(args);
        adapter.owner.contactSelectedListener.onContactSelected(2);
    }
}
