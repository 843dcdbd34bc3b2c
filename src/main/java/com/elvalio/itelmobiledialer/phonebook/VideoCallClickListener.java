/*
 * The clicked view's tag, which NumberListAdapter sets to the row's digits, becomes the details
 * fragment's selectedNumber before dispatch, so the fragment keeps the number the action was
 * started for.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.counters.ContactDirectory;

/**
 * Dispatches "startvideocall" with the clicked row's number resolved through ContactDirectory.
 */
final class VideoCallClickListener implements View.OnClickListener {
    /**
     * The adapter gives access to the details fragment, its selectedNumber and dispatchAction.
     */
    final NumberListAdapter adapter;

    VideoCallClickListener(NumberListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.selectedNumber = (String) view.getTag();
        adapter.fragment.dispatchAction("startvideocall",ContactDirectory.getInstance(adapter.fragment.getActivity()).resolveNumber(adapter.fragment.selectedNumber));
    }
}
