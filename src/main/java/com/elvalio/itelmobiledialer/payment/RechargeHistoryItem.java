/*
 * Holds the four display strings for one recharge history row, each starting as an empty string;
 * setDetails overwrites all four at once.
 */
package com.elvalio.itelmobiledialer.payment;

final class RechargeHistoryItem {
	String info;
	String time;
	String date;
	String by;
	private String note;
	final RechargeHistoryFragment host;

	RechargeHistoryItem(RechargeHistoryFragment host) {
		this.host = host;
		this.info = "";
		this.time = "";
		this.date = "";
		this.by = "";
		this.note = "";
	}

	/**
	 * A static setter that takes the target item first; note is left as it was.
	 */
	static void setDetails(RechargeHistoryItem item, String by, String info, String date, String time) {
		item.info = info;
		item.date = date;
		item.time = time;
		item.by = by;
	}
}
