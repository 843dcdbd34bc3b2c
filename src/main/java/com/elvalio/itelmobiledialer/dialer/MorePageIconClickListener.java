package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Runs the menu action of a tapped tile icon, taking the action code from the holder tagged on the
 * icon's parent.
 */
final class MorePageIconClickListener implements View.OnClickListener {
	final MorePageAdapter adapter;
	MorePageIconClickListener(MorePageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		// The cast relies on MorePageAdapter putting the icon directly inside a LinearLayout whose
		// tag is the holder.
		LinearLayout layout = (LinearLayout) v.getParent();
		MorePageViewHolder holder = (MorePageViewHolder) layout.getTag();
		MorePageActivity.handleMenuAction(this.adapter.activity, holder.actionCode);
	}

}
