/*
 * Shows the IMS friends list. In onCreate it stores the saved state and starts loader 0, whose
 * ImsFriendsLoader queries friends through this fragment's contactDirectory. onActivityCreated
 * creates that directory, the adapter and the scroll listener, and connects them to the list view.
 * Loader results are handed to the adapter with changeCursor. A reset clears the adapter's cursor.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.util.ListScrollListener;

public final class ImsFriendsFragment extends Fragment
        implements
            LoaderManager.LoaderCallbacks {
    ContactDirectory contactDirectory;
    private ImsFriendsAdapter adapter;
    private ViewGroup rootView = null;
    Bundle savedArgs = null;
    ListScrollListener scrollListener;
    private ListView listView = null;

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader loader, Object result) {
        Cursor data = (Cursor) result;
        // changeCursor swaps in the new cursor and closes the old one. This method needs adapter
        // to exist, and adapter is only created in onActivityCreated.
        adapter.changeCursor(data);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.ims_friends_layout, null);
        listView = (ListView) rootView.findViewById(R.id.friend_list);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The loader reads this field in queryCursor, so it must be set before the loader queries.
        contactDirectory = ContactDirectory.getInstance(getActivity());
        adapter = new ImsFriendsAdapter(this);

        // The adapter asks this listener for the last scroll state, to decide whether to load
        // avatars.
        scrollListener = new ListScrollListener(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(adapter);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the adapter can pass it to getLayoutInflater when inflating rows.
        savedArgs = savedInstanceState;
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public final android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new ImsFriendsLoader(this, getActivity());
    }

    @Override
    public final void onLoaderReset(android.support.v4.content.Loader loader) {
        // Dropping the cursor from the adapter on reset means the list stops holding a cursor the
        // loader is about to release.
        adapter.changeCursor(null);
    }
}
