/*
 * Plain holder for one contact row: its checkbox, icon and title views, the row id and whether the
 * row is selected.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder
{
	CheckBox checkBox;
	long itemId;
	boolean selected;

	View itemView;
	ImageView icon;
	TextView titleView;

}
