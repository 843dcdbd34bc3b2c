/*
 * Holds the text of one recharge history row (info, date, time, source), all starting as empty
 * strings, plus the fragment that built it.
 */
package com.elvalio.itelmobiledialer.recharge;

final class RechargeHistoryItem
{
	final RechargeHistoryFragment history;
	String info;
	String time;
	String date;
	String by;
	private String spare;

	RechargeHistoryItem(RechargeHistoryFragment rechargeHistoryFragment)
	{
		history = rechargeHistoryFragment;
		info = "";
		time = "";
		date = "";
		by = "";
		spare = "";
	}
}
