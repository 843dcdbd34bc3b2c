package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.bd;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.util.ListScrollListener;

public final class ImsFriendsFragment extends Fragment
        implements
            bd {
    ContactDirectory contactsHelper;
    private ImsFriendsAdapter adapter;
    private ViewGroup rootView = null;
    Bundle savedArgs = null;
    ListScrollListener scrollListener;
    private ListView listView = null;

    @Override
    public final void a(android.support.v4.content.p loader, Object aObj) {
        Cursor data = (Cursor) aObj;
        adapter.b(data);
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.ims_friends_layout, null);
        listView = (ListView) rootView.findViewById(R.id.friend_list);
        return rootView;
    }

    @Override
    public final void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        contactsHelper = ContactDirectory.getInstance(l());
        adapter = new ImsFriendsAdapter(this);

        scrollListener = new ListScrollListener(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(adapter);

    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        savedArgs = savedInstanceState;
        w().a(0, ImsFriendsFragment.this);
    }

    @Override
    public final android.support.v4.content.p<Cursor> a_(int id) {
        return new ImsFriendsLoader(this, l());
    }

    @Override
    public final void a(android.support.v4.content.p paramLoader) {
        adapter.b(null);
    }
}
