/*
 * A CursorAdapter that starts with no cursor. newView inflates mtu_log_row, and bindView fills its
 * four text views from the current row, looking up each column index by name on every bind.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

/**
 * One row per top-up record of ContactDirectory: number, amount with operator, status, and the
 * time read from the date column.
 */
final class TopUpHistoryAdapter extends CursorAdapter
{
	final TopUpLogReportActivity activity;
	/**
	 * Name of the column holding the time in milliseconds, since DateFormat.format takes an
	 * epoch-millis long.
	 */
	final String dateColumn;

	TopUpHistoryAdapter(TopUpLogReportActivity activity, String dateColumn)
	{
		// Starts with no cursor and flags 0, so the adapter registers no content observer of its
		// own; rows appear once a cursor is swapped in.
		super(activity, null, 0);
		this.activity=activity;
		this.dateColumn=dateColumn;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		return LayoutInflater.from(context).inflate(R.layout.mtu_log_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		((TextView) view.findViewById(R.id.topup_row_number)).setText(cursor.getString(cursor.getColumnIndex("number")));
		((TextView) view.findViewById(R.id.topup_row_amount)).setText(context.getString(R.string.topup_row_amount,
				cursor.getString(cursor.getColumnIndex("amount")), cursor.getString(cursor.getColumnIndex("currency")), cursor.getString(cursor.getColumnIndex("operator"))));
		((TextView) view.findViewById(R.id.topup_row_status)).setText(cursor.getString(cursor.getColumnIndex("status")));
		((TextView) view.findViewById(R.id.topup_row_date)).setText(DateFormat.format("yyyy-MM-dd HH:mm", cursor.getLong(cursor.getColumnIndex(dateColumn))));
	}
}
