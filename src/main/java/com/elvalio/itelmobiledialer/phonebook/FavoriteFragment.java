/*
 * Shows the contacts that ContactHelper.queryFavorites returns, loaded by a single FavoriteLoader,
 * with the same two-pane selection handling as the contacts list. onCreate starts loader 0, and
 * onCreateView builds the list with its PhonebookAdapter and scroll listener. onLoadFinished swaps
 * the cursor into the adapter and, when a details fragment is present, restores the checked row
 * from the saved bundle. The host activity has to implement OnContactSelectedListener and the
 * target fragment OnContactClickedListener, otherwise onAttach or onStart throws.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.util.ListScrollListener;

public final class FavoriteFragment extends Fragment implements LoaderManager.LoaderCallbacks
{
	/**
	 * Static application context, overwritten on each onCreateView.
	 */
	static Context appContext = null;
	OnContactSelectedListener contactSelectedListener;
	OnContactClickedListener contactClickedListener;
	private ViewGroup rootLayout = null;
	/**
	 * The bundle passed to onCreate; its "selectedItem" entry restores the checked row.
	 */
	Bundle savedState = null;
	private PhonebookAdapter adapter = null;
	ListView listView = null;

	ListScrollListener scrollManager;

	public FavoriteFragment()
	{
		super();
	}

	@Override
	public void onLoadFinished(Loader loader,
			Object c)
	{
		// The cast is unchecked; the only loader here is FavoriteLoader, which returns a Cursor or
		// null.
		Cursor cursor = (Cursor) c;
		adapter.changeCursor(cursor);
		Log.d("Ravel", "Favourite fragment ");
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null)
		{
			// The restore runs only while the new cursor has not been moved yet. A failed query
			// delivers no cursor.
			if (cursor != null && cursor.isBeforeFirst())
			{
				if (listView.getCheckedItemPosition() == ListView.INVALID_POSITION)
				{
					if (savedState != null)
					{
						listView.setItemChecked(
								savedState.getInt("selectedItem"), true);
					}
				}
				Log.d("Jsmith", "Favourite fragment "
						+ listView.getCheckedItemPosition());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		appContext = inflater.getContext().getApplicationContext();

		rootLayout = (ViewGroup) inflater.inflate(
				R.layout.phonebook_show_favorite, container, false);
		listView = (ListView) rootLayout.findViewById(R.id.favorite);
		// The adapter is built here, after onCreate has started the loader. LoaderManager delivers
		// results only once the fragment has started, so by then the adapter exists.
		adapter = new PhonebookAdapter(this);
		scrollManager = new ListScrollListener(adapter);
		listView.setOnScrollListener(scrollManager);
		listView.setAdapter(adapter);
		return rootLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		Log.d("ShowFavoriteFragment", "In method onCreate");

		// onCreateLoader ignores the id and always builds a FavoriteLoader.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Single-choice mode is enabled only when a details fragment is present, as in
		// onLoadFinished and onSaveInstanceState.
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null)
		{
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}

		try
		{
			// Whatever getTargetFragment() returns must implement OnContactClickedListener. Otherwise onStart
			// throws.
			contactClickedListener = (OnContactClickedListener) getTargetFragment();
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(getTargetFragment().toString()
					+ " must implement OnContactClickedListener");
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.d("ShowFavoriteFragment", "In method onResume");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.d("ShowFavoriteFragment", "In method onPause");
	}
	
	public void clearListSelection()	{
		listView.setItemChecked(listView.getCheckedItemPosition(), false);
	}

	@Override
	public Loader<Cursor> onCreateLoader(
			int id, Bundle args)
	{
		return new FavoriteLoader(this, getActivity());
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		// After a reset the list stays empty until the next load delivers a cursor.
		adapter.changeCursor(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try
		{
			contactSelectedListener = (OnContactSelectedListener) activity;
		}
		catch (ClassCastException e)
		{
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement OnContactSelectedListener");
		}

	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		// Saved only in the two-pane layout, to match the restore in onLoadFinished.
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null)
		{
			savedInstanceState.putInt("selectedItem",
					listView.getCheckedItemPosition());
		}

	}
}
