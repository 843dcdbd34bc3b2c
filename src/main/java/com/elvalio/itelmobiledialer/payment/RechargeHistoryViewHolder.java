/*
 * Caches the text views and header line of one recharge history row so getView can fill them after
 * a single lookup each.
 */
package com.elvalio.itelmobiledialer.payment;

import android.view.View;
import android.widget.TextView;

final class RechargeHistoryViewHolder {
	TextView rechargeBy;
	TextView rechargeInfo;
	TextView rechargeDate;
	TextView rechargeTime;
	TextView dateHeader;
	View headerLine;
	final RechargeHistoryAdapter adapter;

	RechargeHistoryViewHolder(RechargeHistoryAdapter adapter) {
		this.adapter = adapter;
	}
}
