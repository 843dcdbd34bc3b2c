/*
 * Shows the IM friend list and opens a conversation when a row is tapped. onCreateView wires up
 * the list. Each onResume builds a fresh PeopleAdapter and publishes it in the static
 * PeopleImageRefresher.adapter, which is the path picture updates take to reach the list;
 * onDestroyView clears that reference. A tap starts SendMessageActivity for the number, marks that
 * conversation read and asks the host activity to update its unread count.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;

/**
 * The people page of the IM tab: IM friends with presence; a tap opens the conversation.
 */
public final class IMPeopleFragment extends Fragment implements AdapterView.OnItemClickListener {
    PeopleAdapter adapter;
    ListView list;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ims_people_layout, container, false);
        list = (ListView) view.findViewById(R.id.people_list);
        list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Two null filters mean every friend and none excluded. Rebuilding on each resume picks up
        // friend and presence changes made while the page was away.
        adapter = new PeopleAdapter(getActivity(), null, null);
        list.setAdapter(adapter);
        PeopleImageRefresher.adapter = adapter;
    }

    @Override
    public final void onDestroyView() {
        PeopleImageRefresher.adapter = null;
        super.onDestroyView();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes adapter.numbers directly, so row order and list order must match.
        String number = adapter.numbers.get(position);
        Intent intent = new Intent(getActivity(), SendMessageActivity.class);
        intent.putExtra("number", number);
        startActivity(intent);
        // The cast on the next line requires the host to be IMSFragmentActivity; any other host
        // throws ClassCastException after the conversation has already been started and marked
        // read.
        ContactDirectory.getInstance(getActivity()).markConversationRead(number);
        ((IMSFragmentActivity) getActivity()).refreshUnreadCount();
    }

    /** The people page has no selection mode of its own; it only drops a pending selection. */
    public final void exitSelectionMode() {
        // adapter is null until the first onResume. The isEmpty check avoids a redraw when nothing
        // was selected.
        if (adapter != null && !adapter.selected.isEmpty()) {
            adapter.selected.clear();
            adapter.notifyDataSetChanged();
        }
    }
}
