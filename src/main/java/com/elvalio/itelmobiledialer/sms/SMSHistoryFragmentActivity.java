package com.elvalio.itelmobiledialer.sms;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;

/**
 * The SMS that the app sent through the service, newest first: number and text.
 */
public class SMSHistoryFragmentActivity extends FragmentActivity {
	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_history);
		cursor = ContactDirectory.getInstance(this).getSmsHistory();
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setEmptyView(findViewById(android.R.id.empty));
		list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
				new String[] { "number", "messagecontent" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0));
	}

	@Override
	protected void onDestroy() {
		cursor.close();
		super.onDestroy();
	}
}
