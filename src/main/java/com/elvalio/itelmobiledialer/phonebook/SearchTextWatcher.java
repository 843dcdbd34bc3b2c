package com.elvalio.itelmobiledialer.phonebook;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final ContactsFragment fragment;

    SearchTextWatcher(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    SearchTextWatcher(ContactsFragment fragment, byte byte0) {
        this(fragment);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        ContactsFragment contactsFragment = this.fragment;
        String newFilter = this.fragment.searchText.getText().toString();
        if (TextUtils.isEmpty(newFilter))
            newFilter = null;
        final boolean filterUpdateNeeded = contactsFragment.searchQuery != null || newFilter != null;
        boolean filterChanged = false;
        if (filterUpdateNeeded) {
            filterChanged = (contactsFragment.searchQuery == null) || !contactsFragment.searchQuery.equals(newFilter);
            if (filterChanged) {
                contactsFragment.searchQuery = newFilter;
                contactsFragment.getLoaderManager().restartLoader(0, null, contactsFragment);
            }
        }
    }
}
