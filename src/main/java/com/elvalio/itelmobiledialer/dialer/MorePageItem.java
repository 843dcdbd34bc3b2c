package com.elvalio.itelmobiledialer.dialer;

/**
 * Data for one menu tile: its label, looked up from a string resource once at construction, its
 * icon resource id and its action code.
 */
final class MorePageItem {
	final MorePageActivity activity;
	String label;
	int iconResId;
	int actionCode;

	public MorePageItem(MorePageActivity activity, int title, int icon, int code) {
		this.activity=activity;
		this.label = activity.getString(title);
		this.iconResId = icon;
		this.actionCode = code;
	}
}
