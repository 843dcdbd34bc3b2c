package com.elvalio.itelmobiledialer.sms;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.elvalio.itelimdialer.R;

/**
 * The SMS that the app sent (the service sends invites by SMS), newest first: number and text.
 * The system keeps them in its sent box under this app's package name.
 */
public class SMSHistoryFragmentActivity extends FragmentActivity {
	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_history);
		cursor = getContentResolver().query(Telephony.Sms.Sent.CONTENT_URI,
				new String[] { Telephony.Sms._ID, Telephony.Sms.ADDRESS, Telephony.Sms.BODY },
				Telephony.Sms.CREATOR + " = ?", new String[] { getPackageName() }, Telephony.Sms.DEFAULT_SORT_ORDER);
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setEmptyView(findViewById(android.R.id.empty));
		list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
				new String[] { Telephony.Sms.ADDRESS, Telephony.Sms.BODY },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0));
	}

	@Override
	protected void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}
}
