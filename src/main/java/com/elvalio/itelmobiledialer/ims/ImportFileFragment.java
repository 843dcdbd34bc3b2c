/*
 * Shows a screen with a local drive button that starts the system file picker. onCreateView wires
 * the button to ImportFileClickListener, which calls openFilePicker. onAttach requires the host
 * activity to implement FragmentInteractionListener and keeps it until onDetach.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvalio.itelimdialer.R;

public final class ImportFileFragment extends Fragment {
    private LinearLayout localDriveButton;
    private FragmentInteractionListener listener;

    /**
     * Takes no arguments, so the fragment needs no bundle.
     */
    public static ImportFileFragment newInstance() {
        ImportFileFragment fragment = new ImportFileFragment();
        return fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
    	super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_import_file, viewGroup, false);
        this.localDriveButton = (LinearLayout) view.findViewById(R.id.button_local_drive);
        // The listener holds this fragment, so a click reaches openFilePicker.
        this.localDriveButton.setOnClickListener(new ImportFileClickListener(this));
        return view;
    }

    @Override
    public final void onAttach(Context context) {
    	super.onAttach(context);
    	// A host that does not implement FragmentInteractionListener fails at attach with a
    	// ClassCastException whose message names the host.
    	try {
    		this.listener = (FragmentInteractionListener) context;
    	} catch (ClassCastException e) {
    		throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
    	}
    }

    @Override
    public final void onDetach() {
    	super.onDetach();
    	// Drops the reference to the activity once the fragment leaves it.
    	this.listener = null;
    }

    // Lets the user pick any openable file; the result goes to the activity
    void openFilePicker() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("*/*");
        intent.addCategory("android.intent.category.OPENABLE");
        try {
            // Started from the activity with request code 104, so the activity receives the
            // result, not this fragment. A failure to start, such as having no picker installed,
            // is printed and otherwise ignored.
            getActivity().startActivityForResult(intent, 104);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
