/*
 * Holds the views of one history row so HistoryAdapter.getView can fill them after inflating the
 * row.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.view.View;
import android.widget.TextView;

final class HistoryRowViews {
	
	View headerLine;
	TextView rechargeInfo;
	TextView rechargeBy;
	TextView rechargeDate;
	TextView rechargeTime;

	TextView dateHeader;
	
	final HistoryAdapter adapter;
	
	HistoryRowViews(final HistoryAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
