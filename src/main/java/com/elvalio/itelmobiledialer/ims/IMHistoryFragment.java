/*
 * Shows the IM conversation history as a list, with a search field, a new-group button and a
 * multi-select delete mode. Setup happens in lifecycle order: onCreate starts loader 0,
 * onCreateView inflates the views and creates the selection list, and onActivityCreated builds the
 * HistoryAdapter and wires the list. HistoryCursorLoader writes cursor and cursorCount here.
 * onLoadFinished swaps the cursor in and compares row counts to decide whether the end of the data
 * was reached, while the adapter restarts the loader when its last row is bound. Selection state
 * is shared with the adapter and with the row and select-all listeners.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.util.ListScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class IMHistoryFragment extends Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    /**
     * A 12-hour clock with an AM/PM marker, used by the adapter for each row's time.
     */
    SimpleDateFormat timeFormat;
    CheckBox selectAllCheckBox;
    private LinearLayout selectAllHeader;
    private ImageButton deleteButton;
    String searchQuery;
    private ListScrollListener scrollListener;
    EditText searchEdit;
    ListView historyList;
    android.support.v4.widget.CursorAdapter adapter;
    private ViewGroup rootView = null;
    private Handler handler = null;
    Bundle savedState = null;
    /**
     * The adapter records this scroll position on each bind, and onLoadFinished restores it when a
     * reload brings a different row count.
     */
    int firstVisiblePosition = 0;
    private int pageNumber = 1;
    private final int pageSize = 50;
    /**
     * Row count of the newest load, set by HistoryCursorLoader. lastCursorCount holds the count of
     * the last load that changed it.
     */
    int cursorCount = 0;
    private int lastCursorCount = 0;
    int scrollTop = 0;
    /**
     * Set once a reload returns the same row count as before; the adapter then stops restarting
     * the loader from its last row.
     */
    boolean endReached = false;
    /**
     * Keys of checked conversations: the group id, or the number for one-to-one chats.
     * ItemCheckChangeListener keeps duplicates out.
     */
    ArrayList<String> selectedGroupIds = null;
    private boolean reloadPending = false;
    Cursor cursor = null;
    /**
     * While true, rows show check boxes and a row tap toggles selection instead of opening the
     * chat.
     */
    boolean selectionMode = false;

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
        // Null or closed cursors are ignored. Example: a first load of 20 rows gives cursorCount
        // 20 against lastCursorCount 0, so the scroll is restored, lastCursorCount becomes 20 and
        // endReached stays false. If the reload started by binding row 19 again returns 20,
        // endReached turns true and bindView starts no further reload.
        if (data != null && !data.isClosed()) {
            this.adapter.swapCursor(data);
            if (this.cursorCount != this.lastCursorCount) {
                this.historyList.setSelectionFromTop(this.firstVisiblePosition, this.scrollTop);
                this.lastCursorCount = this.cursorCount;
                this.pageNumber++;
                this.endReached = false;
            } else {
                this.endReached = true;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = (ViewGroup) inflater.inflate(R.layout.ims_history_layout, null);
        this.searchEdit = (EditText) this.rootView.findViewById(R.id.searchText);
        this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        ((ImageButton) this.rootView.findViewById(R.id.create_group_button)).setOnClickListener(new CreateGroupClickListener(this));
        ((Button) this.rootView.findViewById(R.id.take_action)).setOnClickListener(this);
        this.selectAllHeader = (LinearLayout) this.rootView.findViewById(R.id.select_all_header);
        this.selectAllCheckBox = (CheckBox) this.rootView.findViewById(R.id.edit_option_select_all);
        this.selectedGroupIds = new ArrayList();
        // The delete button is looked up in the activity's layout, not this fragment's, so it must
        // exist there when this view is created.
        this.deleteButton = (ImageButton) getActivity().findViewById(R.id.delete_ims_log);
        this.timeFormat = new SimpleDateFormat("hh:mm aa");
        return this.rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        // Loader id 0 is also used by the adapter's restartLoader call and by destroyLoader in
        // onDestroy.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.handler = new Handler();
        // rootView and selectAllCheckBox are set in onCreateView, so the
        // list wiring here depends on that having run first.
        this.historyList = (ListView) this.rootView.findViewById(R.id.ims_history);
        this.adapter = new HistoryAdapter(this);
        this.scrollListener = new ListScrollListener(this.adapter);
        this.historyList.setOnScrollListener(this.scrollListener);
        this.historyList.setAdapter(this.adapter);
        this.selectAllCheckBox.setOnClickListener(new SelectAllClickListener(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Returning to the fragment drops any selection mode left from before.
        exitSelectionMode();
        hideKeyboard();
    }

    @Override
    public final void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public final android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new HistoryCursorLoader(this, getActivity());
    }

    @Override
    public final void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
        this.adapter.swapCursor(null);
    }

    /**
     * Depends on searchEdit having been set in onCreateView.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code used by CreateGroupClickListener.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked numbers go to SendMessageActivity as a String array under the same
                // key used for existing groups, together with the chosen name and the create_group
                // flag. Result codes other than OK and CANCELED are ignored.
                ArrayList<String> selectedNumbers = data.getStringArrayListExtra("selectednumbers");
                String groupName = data.getStringExtra("groupname");
                Log.d("MobileDialer", "Selected numbers " + selectedNumbers);
                Intent intent = new Intent(getActivity(), SendMessageActivity.class);
                intent.putExtra("selectednumbers", selectedNumbers.toArray(new String[selectedNumbers.size()]));
                intent.putExtra("groupname", groupName);
                intent.putExtra("create_group", true);
                startActivity(intent);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), R.string.selection_cancelled, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_action:
                // Joins the selected keys with commas and no trailing comma: keys a and b give
                // "a,b", and an empty selection gives an empty string.
                String msisdns = "";
                for (int i = 0; i < this.selectedGroupIds.size(); i++) {
                    if (msisdns.length() == 0) {
                        msisdns = msisdns + this.selectedGroupIds.get(i);
                    } else {
                        msisdns = msisdns + "," + this.selectedGroupIds.get(i);
                    }
                }
                // With select-all checked, every conversation is deleted regardless of the list.
                // Afterwards the host activity refreshes its unread count and selection mode ends.
                if (this.selectAllCheckBox.isChecked()) {
                    ContactDirectory.getInstance(getActivity()).deleteAllConversations();
                } else {
                    ContactDirectory.getInstance(getActivity()).deleteConversations(msisdns);
                }
                ((IMSFragmentActivity) getActivity()).refreshUnreadCount();
                exitSelectionMode();
                return;
            default:
                return;
        }
    }

    public final void toggleSelectionMode() {
        if (!this.selectionMode) {
            // Entering selection mode needs a load to have set cursor, and it is refused while the
            // list is empty. The delete button switches to the platform delete icon while the mode
            // is on, and rebinding shows the row check boxes.
            if (this.cursor.getCount() != 0) {
                this.selectionMode = true;
                this.selectAllHeader.setVisibility(View.VISIBLE);
                this.selectAllCheckBox.setChecked(false);
                this.deleteButton.setImageResource(android.R.drawable.ic_delete);
                this.adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        exitSelectionMode();
    }

    public final void exitSelectionMode() {
        // Does nothing when not in selection mode. Otherwise rebinding hides and unchecks every
        // row's check box, the delete icon is restored and the select-all header is hidden.
        if (this.selectionMode) {
            this.selectionMode = false;
            this.selectAllHeader.setVisibility(View.GONE);
            this.deleteButton.setImageResource(R.drawable.ic_menu_delete);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases loader 0 together with the fragment.
        getLoaderManager().destroyLoader(0);
    }
}
