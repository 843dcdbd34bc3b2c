package com.elvalio.itelmobiledialer.calllog;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.dialer.RootActivity;

/**
 * The History tab of RootActivity: the calls the app placed and received, newest first, as
 * ContactDirectory holds them. A tap puts the call's number on the dialpad.
 */
public class CallLogActivity extends ListActivity implements SimpleCursorAdapter.ViewBinder {

    SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_log);
        adapter = new SimpleCursorAdapter(this, R.layout.call_log_item, null,
                new String[] {"number", "type", "date"},
                new int[] {R.id.call_log_number, R.id.call_log_type, R.id.call_log_date}, 0);
        adapter.setViewBinder(this);
        setListAdapter(adapter);
    }

    /**
     * Reloaded on every resume, so calls made since the tab was last shown appear.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.changeCursor(ContactDirectory.getInstance(this).getCalls());
    }

    @Override
    protected void onDestroy() {
        adapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        ((RootActivity) getParent()).openDialpadWith(cursor.getString(cursor.getColumnIndex("number")));
    }

    /**
     * Type 1 is incoming, 2 outgoing and 3 missed, shown with the call's duration; the date is
     * shown relative to now.
     */
    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        String column = cursor.getColumnName(columnIndex);
        if (column.equals("type")) {
            int type = cursor.getInt(columnIndex);
            int text = type == 1 ? R.string.calllog_incoming : type == 3 ? R.string.calllog_missed : R.string.calllog_outgoing;
            long seconds = cursor.getLong(cursor.getColumnIndex("duration")) / 1000;
            ((TextView) view).setText(getString(text) + (type == 3 ? "" : ", " + DateUtils.formatElapsedTime(seconds)));
            return true;
        } else if (column.equals("date")) {
            ((TextView) view).setText(DateUtils.getRelativeTimeSpanString(cursor.getLong(columnIndex)));
            return true;
        }
        return false;
    }
}
