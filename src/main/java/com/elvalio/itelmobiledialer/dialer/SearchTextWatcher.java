package com.elvalio.itelmobiledialer.dialer;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Restarts the fragment's contact loader when the search text really changes, storing the new
 * query in the fragment first.
 */
final class SearchTextWatcher implements TextWatcher {
	final InviteFriendsFragment fragment;

	SearchTextWatcher(InviteFriendsFragment fragment) {
		this.fragment=fragment;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

		String newText = this.fragment.searchField.getText().toString();
		// Empty text becomes null, so a cleared box and a never-set query compare as equal.
		newText = TextUtils.isEmpty(newText) ? null : newText;

		// Skips the restart when nothing changed, e.g. null to empty, or retyping the same query.
		if ((this.fragment.searchQuery == null && newText == null)
				|| (this.fragment.searchQuery != null && this.fragment.searchQuery.equals(newText))) {
			return;
		}
		this.fragment.searchQuery = newText;
		// searchQuery is set before the restart so onCreateLoader sees the new value.
		this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}
}
