/*
 * Watches the contacts search field and restarts loader 0 of ContactsFragment only when the
 * effective filter changes. Empty text counts as no filter (null).
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final ContactsFragment fragment;

    SearchTextWatcher(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is read from the fragment's field rather than the argument s. Empty text
        // becomes null, so clearing the box and never typing are treated the same.
        String newFilter = fragment.searchText.getText().toString();
        if (TextUtils.isEmpty(newFilter))
            newFilter = null;
        // For example: null to null does nothing; "ab" to empty restarts with null; null to "a"
        // restarts with "a"; and "a" to "a" does nothing. The query is stored before
        // restartLoader, because the restarted loader runs with the fragment's current query.
        final boolean filterUpdateNeeded = fragment.searchQuery != null || newFilter != null;
        boolean filterChanged = false;
        if (filterUpdateNeeded) {
            filterChanged = (fragment.searchQuery == null) || !fragment.searchQuery.equals(newFilter);
            if (filterChanged) {
                fragment.searchQuery = newFilter;
                fragment.getLoaderManager().restartLoader(0, null, fragment);
            }
        }
    }
}
