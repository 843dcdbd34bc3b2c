/*
 * Lists device contacts that have a phone number, optionally filtered by a search box, and opens
 * an invite dialog from the SMS or email button. onActivityCreated wires the views and posts a
 * RestartLoaderTask, which starts loader 0 with this fragment as its callbacks. onCreateLoader
 * builds a CursorLoader from the current search text, and onLoadFinished and onLoaderReset pass
 * the cursor to the ContactsAdapter. SearchTextWatcher restarts the same loader whenever the query
 * really changes. onClick copies the adapter's selected ids into the activity, then shows a dialog
 * chosen by the button and by whether anything is selected.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.util.AdapterScrollListener;

import java.util.Objects;

public final class InviteFriendsFragment extends android.support.v4.app.ListFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
	private ListView contactsList = null;
	ContactsAdapter contactsAdapter;
	String searchQuery;
	
	EditText searchField=null;
	private Handler handler=null;
	private ViewGroup rootView = null;
	private Bundle savedState;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the XML root's layout params are not resolved against
		// container; rootView must be set here before onActivityCreated looks up its children.
		this.rootView = (ViewGroup) inflater.inflate(
				R.layout.invite_friends_layout, null);
		// Keeps the application context in a static field of the activity, so it outlives this
		// fragment's view.
		InviteFriendsActivity.appContext = inflater.getContext()
				.getApplicationContext();
		return this.rootView;
	}

	private String[] contactsProjection = new String[] {
			ContactsContract.Contacts._ID,
			ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.Contacts.PHOTO_ID };

	@Override
	public final android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri baseUri;
		
		// Reads the box directly so a loader started before any text event still uses the current
		// text; before onActivityCreated the field is null and the previous searchQuery is kept.
		if(searchField!=null){
			searchQuery=searchField.getText().toString();
		}
		
		// Null or empty query loads every contact; a query such as "ann" becomes a path segment
		// appended to the contacts filter URI, encoded so spaces and slashes stay inside one
		// segment.
		if (this.searchQuery != null && !this.searchQuery.equals("")) // for filter
		{
			baseUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(this.searchQuery));
		} 
		else {
			baseUri = ContactsContract.Contacts.CONTENT_URI;
		}
		
		// Keeps only contacts whose display name is neither null nor empty and whose
		// HAS_PHONE_NUMBER flag is 1.
		final String selection = 
				"((" + ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME+ " NOTNULL) AND ("+ ContactsContract.Contacts.HAS_PHONE_NUMBER+ "=1"+ ") AND ("+ContactsContract.Contacts.DISPLAY_NAME+ " != '' ))";
		// Sorted by display name using the device locale's collation, ascending.
		return new android.support.v4.content.CursorLoader(this.getActivity(),baseUri, this.contactsProjection, selection, null,ContactsContract.Contacts.DISPLAY_NAME+ " COLLATE LOCALIZED ASC");
	}

	@Override
	public final void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
		this.contactsAdapter.swapCursor(data);
	}

	@Override
	public final void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
		// Drops the adapter's cursor reference because the loader is about to release it.
		this.contactsAdapter.swapCursor(null);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.savedState = savedInstanceState;
		this.handler=new Handler();
		
		searchField=(EditText) this.rootView.findViewById(R.id.searchText);
		searchField.addTextChangedListener(new SearchTextWatcher(this));
		
		this.contactsList = (ListView) this.rootView.findViewById(android.R.id.list);
		// Throws NullPointerException if the fragment is not attached to an activity.
		contactsAdapter = new ContactsAdapter(Objects.requireNonNull((InviteFriendsActivity) getActivity()));
		contactsList.setAdapter(this.contactsAdapter);

		// The scroll listener sits in a static field of InviteFriendsActivity, which lets go of it
		// in onDestroy.
		InviteFriendsActivity.scrollListener = new AdapterScrollListener(contactsAdapter);
		this.contactsList.setOnScrollListener(InviteFriendsActivity.scrollListener);
		
		this.rootView.findViewById(R.id.invite_by_sms).setOnClickListener(this);

		
		this.rootView.findViewById(R.id.invite_by_email).setOnClickListener(this);
		
		// Posting defers the loader start until this lifecycle callback has returned and the main
		// looper runs the task.
		handler.post(new RestartLoaderTask(this));
	}


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	@Override
	public final void onClick(View v) {
		Log.i("Button Pressed", "Button id: "+v.getId());
		((InviteFriendsActivity) getActivity()).contactIds = ((ContactsAdapter) contactsList.getAdapter()).getSelectedContactIds();
		
		// No selection shows dialog 103 for SMS or 104 for email, otherwise 101 or 102;
		// removeDialog first makes the activity build the managed dialog again instead of reusing
		// the cached one.
		if(((InviteFriendsActivity) getActivity()).contactIds.size()==0)
		{
			switch (v.getId()) {
	        	case R.id.invite_by_sms:
					((InviteFriendsActivity) getActivity()).removeDialog(103);
	        		((InviteFriendsActivity) getActivity()).showDialog(103);
	        		break;
	        	case R.id.invite_by_email:
					((InviteFriendsActivity) getActivity()).removeDialog(104);
	        		((InviteFriendsActivity) getActivity()).showDialog(104);
	        		break;
			}
		}
		else
		{
			switch (v.getId()) {
	        	case R.id.invite_by_sms:
					((InviteFriendsActivity) getActivity()).removeDialog(101);
	        		((InviteFriendsActivity) getActivity()).showDialog(101);
	        		break;
	        	case R.id.invite_by_email:
					((InviteFriendsActivity) getActivity()).removeDialog(102);
	        		((InviteFriendsActivity) getActivity()).showDialog(102);
	        		break;
			}
		}
	}

}
