/*
 * Restarts the fragment's loader 0 after each edit of the search text; the other two text
 * callbacks do nothing.
 */
package com.elvalio.itelmobiledialer.ims;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reloads the IM history for every change of the search text.
 */
final class SearchTextWatcher implements TextWatcher {
    final IMHistoryFragment fragment;

    SearchTextWatcher(IMHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The fragment is the loader's callbacks, so replacing loader 0 makes it build a new query
        // in onCreateLoader for every keystroke.
        fragment.getLoaderManager().restartLoader(0, null, fragment);
    }
}
