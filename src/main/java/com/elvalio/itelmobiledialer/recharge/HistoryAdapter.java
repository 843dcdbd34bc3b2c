/*
 * Turns a list of RechargeHistoryItem into rows for the recharge history ListView. Each getView
 * call inflates a new row and collects its child views into a HistoryRowViews. It then copies the
 * item's text into that row and decides whether the row shows a date header. The first row always
 * shows "Today" with a separator line. Later rows hide their header when their date text matches
 * the row before.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

import java.util.ArrayList;

final class HistoryAdapter extends BaseAdapter {

	final RechargeHistoryFragment history;
	private LayoutInflater inflater;
	private ArrayList<RechargeHistoryItem> historyEntities;

	public HistoryAdapter(final RechargeHistoryFragment history, final Context activity, ArrayList<RechargeHistoryItem> historyList)
	{
		super();

		this.history = history;
		// Keeps the caller's list itself, not a copy, so getCount and getView read whatever that
		// list holds at the time.
		historyEntities = historyList;
		
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public final int getCount() {
		return historyEntities.size();
	}

	@Override
	public final Object getItem(int position) {
		return historyEntities.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// The id is just the position, so ids change if the list is reordered.
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {

		// A fresh row is inflated on every call and the passed-in view is discarded. Visibility
		// changes made below therefore never carry over from another row, and only hiding needs to
		// be done.
		view = inflater.inflate(R.layout.recharge_history_row_item, null);
		HistoryRowViews rowViews = new HistoryRowViews(this);

		rowViews.headerLine = view.findViewById(R.id.header_line);
		rowViews.rechargeInfo = (TextView) view.findViewById(R.id.rechargeInfo);
		rowViews.rechargeBy = (TextView) view.findViewById(R.id.rechargeBy);
		rowViews.rechargeDate = (TextView) view.findViewById(R.id.rechargeDate);
		rowViews.rechargeTime = (TextView) view.findViewById(R.id.rechargeTime);
		
		rowViews.dateHeader = (TextView) view.findViewById(R.id.date_header);
		
		
		rowViews.rechargeInfo.setText(historyEntities.get(position).info);
		rowViews.rechargeTime.setText(historyEntities.get(position).time);
		rowViews.rechargeDate.setText(historyEntities.get(position).date);
		rowViews.rechargeBy.setText(historyEntities.get(position).by);
		rowViews.dateHeader.setText(historyEntities.get(position).date);
		
		// Row 0 shows the literal "Today" whatever its own date is. For a later row, the header
		// stays visible only when its date differs from the previous row's. For example, if rows 1
		// and 2 have the same date, row 2 hides its header.
		if (position == 0)
		{
			rowViews.dateHeader.setText("Today");
			rowViews.headerLine.setVisibility(View.VISIBLE);
			
		}
		else
		{
			// Hide the date header when the previous row has the same date
			if (historyEntities.get(position - 1).date.equalsIgnoreCase(historyEntities.get(position).date))
			{
				rowViews.dateHeader.setVisibility(View.GONE);
			}
			
			// The separator line appears only above the first row.
			rowViews.headerLine.setVisibility(View.GONE);
		}

		return view;
	}
}
