package com.elvalio.itelmobiledialer.phonebook;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final ContactsFragment fragment;

    private SearchTextWatcher(ContactsFragment fragment) {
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
        String newFilter = this.fragment.searchField.getText().toString();
        if (TextUtils.isEmpty(newFilter))
            newFilter = null;
        final boolean filterUpdateNeeded = contactsFragment.currentFilter != null || newFilter != null;
        boolean filterChanged = false;
        if (filterUpdateNeeded) {
            filterChanged = (contactsFragment.currentFilter == null) || !contactsFragment.currentFilter.equals(newFilter);
            if (filterChanged) {
                contactsFragment.currentFilter = newFilter;
                contactsFragment.w().b(0, contactsFragment);
            }
        }
    }
}
