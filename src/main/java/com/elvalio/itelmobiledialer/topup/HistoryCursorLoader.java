/*
 * Runs the history query on a background thread and keeps the last cursor to hand back on restart.
 * It closes a cursor once a newer one replaces it or the loader resets.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.elvalio.itelmobiledialer.counters.ContactDirectory;

/**
 * Loads the top-up history from ContactDirectory and loads it again when the records change.
 */
final class HistoryCursorLoader extends AsyncTaskLoader<Cursor>
{
	final TopUpLogReportActivity activity;
	private final ForceLoadContentObserver observer=new ForceLoadContentObserver();
	private Cursor cursor;

	HistoryCursorLoader(TopUpLogReportActivity activity, Context context)
	{
		super(context);
		this.activity=activity;
	}

	@Override
	public Cursor loadInBackground()
	{
		Cursor c=ContactDirectory.getInstance(getContext()).getTopUpHistory();
		// getCount fills the cursor's window here, in the background, rather than on the main
		// thread when the list first reads it.
		c.getCount();
		c.setNotificationUri(getContext().getContentResolver(), ContactDirectory.TOPUPS_URI);
		c.registerContentObserver(observer);
		return c;
	}

	@Override
	public void deliverResult(Cursor data)
	{
		Cursor old=cursor;
		cursor=data;
		if(isStarted()) super.deliverResult(data);
		// The old cursor is closed only after the new one is delivered, and never when
		// onStartLoading delivers the same cursor again.
		if(old!=null && old!=data) old.close();
	}

	@Override
	protected void onStartLoading()
	{
		if(cursor!=null) deliverResult(cursor);
		if(takeContentChanged() || cursor==null) forceLoad();
	}

	@Override
	protected void onReset()
	{
		super.onReset();
		if(cursor!=null) cursor.close();
		cursor=null;
	}
}
