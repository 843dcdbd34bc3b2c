/*
 * Feeds a list of RechargeHistoryItem rows to a list widget. The count and the items come straight
 * from the list passed to the constructor, and each position doubles as its id. getView inflates a
 * row, fills its text views from the item at that position, and decides whether to show a date
 * header by comparing the row's date with the previous row's.
 */
package com.elvalio.itelmobiledialer.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

import java.util.ArrayList;

final class RechargeHistoryAdapter extends BaseAdapter {
	private ArrayList<RechargeHistoryItem> items;
	private LayoutInflater inflater;
	final RechargeHistoryFragment host;

	/**
	 * items must hold only RechargeHistoryItem objects. The raw type accepts anything, but getView
	 * casts each element and throws ClassCastException on any other type.
	 */
	public RechargeHistoryAdapter(RechargeHistoryFragment host, Context context,
			ArrayList items) {
		this.host = host;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row and holder are built on every call; the incoming convertView is replaced, and
		// the holder is not stored on the row.
		convertView = this.inflater.inflate(R.layout.recharge_history_row_item,
				null);
		RechargeHistoryViewHolder holder = new RechargeHistoryViewHolder(this);
		holder.headerLine = convertView.findViewById(R.id.header_line);
		holder.rechargeInfo = (TextView) convertView
				.findViewById(R.id.rechargeInfo);
		holder.rechargeBy = (TextView) convertView
				.findViewById(R.id.rechargeBy);
		holder.rechargeDate = (TextView) convertView
				.findViewById(R.id.rechargeDate);
		holder.rechargeTime = (TextView)convertView.findViewById(R.id.rechargeTime);
		holder.dateHeader = (TextView)convertView.findViewById(R.id.date_header);
		holder.rechargeInfo.setText(this.items.get(position).info);
		holder.rechargeTime.setText(this.items.get(position).time);
		holder.rechargeDate.setText(this.items.get(position).date);
		holder.rechargeBy.setText(this.items.get(position).by);
		holder.dateHeader.setText(this.items.get(position).date);
		// Row 0 always shows its header as "Today" with the header line. For dates A, A, B: row 1
		// hides its header because it matches row 0, row 2 keeps the header showing B, and every
		// row after row 0 hides the line.
		if(position==0){
			holder.dateHeader.setText("Today");
			holder.headerLine.setVisibility(View.VISIBLE);
		}else{
			// Only show a date header when the date changes from the previous row
			if(this.items.get(position-1).date.equalsIgnoreCase(this.items.get(position).date)){
				holder.dateHeader.setVisibility(View.GONE);
			}
			holder.headerLine.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
