/*
 * Top-up history screen. A loader with id 0 supplies the history cursor to the list adapter. Each
 * resume re-reads the pending numbers from ContactDirectory and, if there are any, starts a status
 * check whose replies arrive through a receiver registered only while resumed. On the first run it
 * creates initial data in ContactDirectory and records that in shared preferences. Back press
 * dismisses the shared progress dialog and runs the exit work on a separate thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;

import java.text.SimpleDateFormat;

public class TopUpLogReportActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>{
	
	private ListView historyList;
	private TopUpHistoryAdapter adapter;
	
	TopUpManager topUpManager;
	String[] pendingNumbers;
	Cursor cursor=null;
	ContactDirectory database;
	SimpleDateFormat dateFormat;
	
	private BroadcastReceiver statusReceiver=new TopUpStatusReceiver(this);
	
	Handler handler;
	
    private BroadcastReceiver dialpadReceiver = new LogDialpadReceiver(this);

    
	@Override
	protected void onUserLeaveHint(){
		super.onUserLeaveHint();
		ForegroundTracker.activityLeft();
	}
	
	
	/**
	 * Handles the new top-up and cancel views; any other id is ignored.
	 */
	public void onClick(View v){
		switch(v.getId()){
			case R.id.new_topup: {new NewTopUpTask(this).execute();} break;
			case R.id.cancel_topup: this.finish(); break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mtu_log);
		
		SharedPreferences preference=getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		final boolean isDummyDataCreated=preference.getBoolean("isDummyDataCreated", false);
		
		// The flag is written with commit only after the data is created, so this block runs once
		// per install unless the preference is cleared.
		if(isDummyDataCreated==false)
		{
			ContactDirectory.getInstance(this).createDummyData();
			getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putBoolean("isDummyDataCreated", true).commit();
		}
		
		
		topUpManager=TopUpManager.getInstance(TopUpLogReportActivity.this);
		database=ContactDirectory.getInstance(this);
		
		handler=new Handler();
		
		historyList=(ListView) findViewById(R.id.topup_history);
		
		adapter=new TopUpHistoryAdapter(this, "date");
		historyList.setAdapter(adapter);
		
        LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver,
                new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
        
			setStatusText(ITelMobileDialerGUI.balanceText);
       		setActiveState(SIPProvider.registered);

		// Loader id 0 is destroyed in onDestroy; the callbacks below swap its cursor into the
		// adapter.
		getSupportLoaderManager().initLoader(0, null, TopUpLogReportActivity.this);
		
		findViewById(R.id.back).setOnClickListener(new LogBackListener(this));
		
		// Twelve-hour clock with an AM/PM marker, so 14:05 formats as 02:05 PM in an English
		// locale.
		dateFormat=new SimpleDateFormat("hh:mm aa");
		
		
		}

	@Override
	public final android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args){
		return new HistoryCursorLoader(this,this);
	}



	@Override
	public final void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
		adapter.changeCursor(data);
	}


	@Override
	public final void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor being reset.
		adapter.changeCursor(null);
		
	}
	
	@Override
	protected void onResume(){
		// Re-read on every resume, so entries that became pending while the screen was away are
		// checked too; no task runs when the array is empty.
		pendingNumbers=database.getPendingNumbers();
		if(pendingNumbers.length>0)
			new PendingStatusTask(this).execute("");
		
		
		ForegroundTracker.activityResumed();
		
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_CHECK_STATUS");
		
		// Status replies are only received while the screen is resumed; keep this paired with the
		// unregister in onPause.
		registerReceiver(statusReceiver, intentFilter);
		
		super.onResume();
	}

	
	@Override
	protected void onPause(){
		
		unregisterReceiver(statusReceiver);
		
		super.onPause();
	}
	
	@Override
	public void onBackPressed()
	{
		TopUpManager.progressDialog.dismiss();
		
		// Runs on a new thread so the back press does not wait for it.
		new Thread(new ExitRunnable(this)).start();
		
		super.onBackPressed();
	}

	@Override 
	protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);

		getSupportLoaderManager().destroyLoader(0);
		
		super.onDestroy();
	}
	
	
	
	public final void setStatusText(String s)
	{
		handler.post(new LogStatusRunnable(this, s));
		
	}
	
		//switches the status icon between the active and the inactive drawable
	public final void setActiveState(boolean state)
	{
		int active=(true==state?R.drawable.active:R.drawable.inactive);
		
		handler.post(new LogActiveRunnable(this, active));
	}

	
}
