package com.elvalio.itelmobiledialer.dialer;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached icon and label views of one recycled tile plus the action code of its bound item.
 */
final class MorePageViewHolder 
{
	ImageView iconView;
	TextView labelView;
	
	int actionCode;

}
