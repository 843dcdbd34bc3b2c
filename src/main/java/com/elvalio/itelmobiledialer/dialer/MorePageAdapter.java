/*
 * Feeds a grid of menu tiles built from MorePageItem entries; each tile is one column wide and a
 * third of the activity's available height tall. getView recycles tile views by keeping a
 * MorePageViewHolder as the root view's tag. An icon tap goes to MorePageIconClickListener, which
 * reads that holder back from the icon's parent to get the action code.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

import java.util.ArrayList;

final class MorePageAdapter extends BaseAdapter 
{
	final MorePageActivity activity;
	private ArrayList<MorePageItem> items;

	/**
	 * The raw list is kept by reference and not copied.
	 */
	public MorePageAdapter(MorePageActivity activity, ArrayList list) {
		this.activity=activity;
		items = list;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getPageItem(position);
	}

	private MorePageItem getPageItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Positions double as ids.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MorePageViewHolder holder;
		ViewGroup.LayoutParams layoutParams;
		if (convertView == null) {
			convertView = activity.getLayoutInflater()
					.inflate(R.layout.morepage_item_layout , null);
			// Size params are set only on newly inflated tiles; with availableHeight 900 each tile
			// is 300 high, so three rows fill the area.
			layoutParams = new AbsListView.LayoutParams(this.activity.columnWidth,
					activity.availableHeight / 3);
			convertView.setLayoutParams(layoutParams);

			holder = new MorePageViewHolder();

			holder.labelView = (TextView) convertView
					.findViewById(R.id.menu_icon_text);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.menu_icon);
			// adjust cell spaces here
			final int wrapWidth = this.activity.columnWidth
					- (this.activity.columnWidth / 3);
			layoutParams = new LinearLayout.LayoutParams(wrapWidth, wrapWidth);
			holder.iconView.setLayoutParams(layoutParams);

			// MorePageIconClickListener looks for this tag on the icon's parent, so the icon must
			// be a direct child of this root layout.
			convertView.setTag(holder);

		} else {
			holder = (MorePageViewHolder) convertView.getTag();
		}

		holder.iconView.setImageResource(getPageItem(position).iconResId);
		holder.labelView.setText(getPageItem(position).label);
		holder.labelView.setTextColor(activity.getResources().getColor(
				R.color.gray_text_color));
		// Rewritten on every bind because a recycled holder may have served another position.
		holder.actionCode = getPageItem(position).actionCode;

		holder.iconView.setOnClickListener(new MorePageIconClickListener(this));

		return convertView;
	}
}
