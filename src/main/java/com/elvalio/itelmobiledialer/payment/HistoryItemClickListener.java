/*
 * Item click listener that RechargeHistoryFragment registers on its history list; it keeps a
 * reference to that fragment.
 */
package com.elvalio.itelmobiledialer.payment;

import android.view.View;
import android.widget.AdapterView;

final class HistoryItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final RechargeHistoryFragment fragment;

	HistoryItemClickListener(RechargeHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
