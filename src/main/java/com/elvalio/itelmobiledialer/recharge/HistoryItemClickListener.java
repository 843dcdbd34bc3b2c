/*
 * Receives taps on rows of the recharge history list; RechargeHistoryFragment attaches it to its
 * ListView and passes itself in.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.view.View;
import android.widget.AdapterView;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	final RechargeHistoryFragment history;

	HistoryItemClickListener(final RechargeHistoryFragment history) {
		super();
		this.history = history;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
	}
}
