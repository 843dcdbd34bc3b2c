/*
 * Shows the device contacts as a searchable list with a side letter index, and keeps two lookup
 * tables beside it: presence entries by id, and favorite lookup keys by contact id. onCreate
 * starts three loaders, and onLoadFinished routes each result by loader id. Loader 0 swaps the
 * adapter cursor and rebuilds the side index, loader 1 fills presenceById, and loader 2 refills
 * favoriteLookups. onActivityCreated finds the views and wires the search watcher, the scroll
 * listener and the index touch handler, so every method that touches a view needs it to have run
 * first. scrollToLetter maps the static lastTouchY onto an index entry and scrolls the list to
 * that entry's position.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.PresenceEntry;
import com.elvalio.itelmobiledialer.customview.CustomLinearLayout;
import com.elvalio.itelmobiledialer.util.ListScrollListener;
import com.elvalio.itelmobiledialer.util.ScrollStateListener;

import java.util.ArrayList;
import java.util.HashMap;

public final class ContactsFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks, ScrollStateListener
{
    /**
     * Static and shared by every instance; it is set true on each contact-list result, in
     * onActivityCreated and in onResume.
     */
    public static boolean dataReady = true;
    /**
     * Static map shared by every instance. onCreate replaces it with a new map, loader 1 adds to
     * it and onLoaderReset clears it. Before the first onCreate it is null, so getPresenceEntry
     * would throw.
     */
    public static HashMap<Long, PresenceEntry> presenceById = null;
    static Context appContext;
    /**
     * Static, so updateListVisibility compares against the last state set by any instance, not
     * only this one.
     */
    private static boolean listShown = false;
    /**
     * Contact id to lookup key; each loader 2 result clears and rebuilds it.
     */
    HashMap<Long, String> favoriteLookups;
    OnContactSelectedListener contactSelectedListener;
    OnContactClickedListener contactClickedListener;
    /**
     * The bundle from onCreate or onActivityCreated; its "selectedItem" entry restores the checked
     * row in the two-pane layout.
     */
    Bundle savedState;
    PhonebookSectionAdapter adapter;
    String searchQuery;
    GestureDetector gestureDetector;
    /**
     * Static touch coordinates; scrollToLetter reads only lastTouchY, as a vertical offset within
     * the side index.
     */
    static float lastTouchX, lastTouchY, initialTouchX, initialTouchY;
    private View rootView = null;
    ListView listView = null;
    TextView scrollText = null;
    CustomLinearLayout sideIndex = null;
    private RelativeLayout mainWindow = null;
    private ViewTreeObserver treeObserver = null;
    EditText searchText = null;
    View emptyView = null;
    private Handler handler = null;
    /**
     * Side index entries built from the contact cursor. scrollToLetter reads element 0 as the
     * label text and element 1 as the list position.
     */
    private ArrayList<Object[]> indexItems = null;
    private String[] projection;
    /**
     * When true, the next result from any of the three loaders calls refreshIndex on the host
     * activity once and then clears the flag.
     */
    private boolean needsIndexRefresh;
    private SearchTextWatcher searchWatcher;
    /**
     * Saved and restored under the key "fisrtLoad" so that it survives recreation of the fragment.
     */
    private boolean firstLoad = true;
    ListScrollListener scrollManager;

    public ContactsFragment()
    {
        super();
    }

    /**
     * Returns null for an id that no presence entry has been loaded for.
     */
    static PresenceEntry getPresenceEntry(long id)
    {
        return presenceById.get(id);
    }

    // Loader 0: contact list, 1: presence entries, 2: favorite lookups
    @Override
    public void onLoadFinished(Loader loader, Object c)
    {
        // The cast is unchecked; all three loaders deliver a Cursor. Any id other than 0 or 1 is
        // handled as the favorites loader.
        Cursor cursor = (Cursor) c;

        if (loader.getId() == 0)
        {
            adapter.changeCursor(cursor);

        	// A row stays checked only in the two-pane layout, where a details fragment exists. If
        	// nothing is checked yet and a saved selection exists, that selection is restored
        	// while the new cursor is still unmoved.
        	if (getActivity().getSupportFragmentManager()
					.findFragmentById(R.id.showdetails_fragment) != null)
			{
				if (cursor.isBeforeFirst())
				{
					if (firstLoad)
					{
						firstLoad = false;
					}
					if (listView.getCheckedItemPosition() == ListView.INVALID_POSITION)
					{
						if (savedState != null)
						{
							listView.setItemChecked(savedState.getInt("selectedItem"), true);
						}
					}
				}
			}

            dataReady = true;

            if (cursor != null)
            {
                // The index is rebuilt from the display-name column on every load, so it follows
                // the current search filter. The scroll label stays hidden until the next index
                // touch.
                indexItems = CustomLinearLayout.buildIndex(cursor,
						ContactsContract.Contacts.DISPLAY_NAME);
                sideIndex.setIndexItems(indexItems);
                scrollText.setVisibility(View.GONE);
            }

        }
        else if (loader.getId() == 1)
        {
            // Entries are added or replaced by id. The map is not cleared here, so an id missing
            // from this cursor keeps its older entry.
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    PresenceEntry entry = new PresenceEntry();

                    entry.id = cursor.getInt(cursor
							.getColumnIndex("_id"));
                    entry.number = cursor.getString(cursor
							.getColumnIndex("number"));
                    entry.state = cursor.getInt(cursor
							.getColumnIndex("presencestate"));
                    entry.note = cursor.getString(cursor
							.getColumnIndex("presencenote"));

                    // Locks on the map object itself, so the lock only orders access with other
                    // code that also synchronizes on presenceById.
                    synchronized (presenceById)
                    {

                        presenceById.put(Long.valueOf(entry.id), entry);
                    }
                } while (cursor.moveToNext());
            }
        }
        else
        {
            // The map is cleared before it is refilled, so a contact that left the favorites drops
            // out. A null or empty cursor leaves the map empty.
            favoriteLookups.clear();
            Log.v("reloadContacts", "updating favorite entries...");

            if (cursor != null && cursor.getCount() > 0)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {

                        long cid = cursor.getLong(cursor
								.getColumnIndex(ContactsContract.Contacts._ID));

                        String lookup = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

                        favoriteLookups.put(cid, lookup);

                    } while (cursor.moveToNext());
                }

            }
        }

        // This runs after a result from any loader, so whenever the flag is set the host activity
        // has to be a PhoneBookContainerActivity or the cast throws.
        if (needsIndexRefresh)
        {
            ((PhoneBookContainerActivity) getActivity()).refreshIndex();
            needsIndexRefresh = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        // Stores the application context in the static field, which each new view creation
        // overwrites.
        appContext = inflater.getContext().getApplicationContext();

        rootView = inflater.inflate(R.layout.phonebook_contacts, container,
				false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Runs after onCreateView, so rootView is already inflated. The scroll, search and index
        // handlers use the view fields assigned here.
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        adapter = new PhonebookSectionAdapter(this);

        setListAdapter(adapter);
        dataReady = true;
        handler = new Handler();
        mainWindow = (RelativeLayout) rootView.findViewById(R.id.main_window);
        searchText = (EditText) rootView.findViewById(R.id.searchText);

        // The watcher receives this fragment, which gives it access to the search box and the
        // loaders.
        searchWatcher = new SearchTextWatcher(this);

        searchText.addTextChangedListener(searchWatcher);

        scrollText = (TextView) rootView.findViewById(R.id.scroll_text);
        scrollText.setVisibility(View.INVISIBLE);
        treeObserver = mainWindow.getViewTreeObserver();
        treeObserver.addOnPreDrawListener(new SideIndexPreDrawListener(this));
        sideIndex = (CustomLinearLayout) rootView.findViewById(R.id.side_index);
        // The side index starts hidden; onScrollStarted shows it and onScrollIdle hides it again.
        sideIndex.setVisibility(View.INVISIBLE);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        // The listener is given both the adapter and this fragment, which implements
        // ScrollStateListener.
        scrollManager = new ListScrollListener(adapter);
        scrollManager.setFragment(this);
        listView.setOnScrollListener(scrollManager);
        gestureDetector = new GestureDetector(appContext,
				new ContactGestureListener(this));
        sideIndex.setOnTouchListener(new SideIndexTouchListener(this));

        new GestureDetector(appContext,
                new ScrollGestureListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        savedState = savedInstanceState;

        if (savedInstanceState != null)
        {
            // Reads back the value onSaveInstanceState writes under the same key.
            firstLoad = savedInstanceState.getBoolean("fisrtLoad");
        }
        // LoaderManager will either create the loader for the
        // first time or will reconnect it after a rotation.
        getLoaderManager().initLoader(0, null, this);

        // Both maps are created before loaders 1 and 2 start, because those loaders' results are
        // written into them.
        presenceById = new HashMap<Long, PresenceEntry>();
        favoriteLookups = new HashMap<Long, String>();
        getLoaderManager().initLoader(1, null, this);
        getLoaderManager().initLoader(2, null, this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        dataReady = true;

        // Moving focus to the main window and hiding the keyboard keeps the search box from
        // holding the keyboard open when the screen returns.
        mainWindow.requestFocus();
        scrollText.setVisibility(View.INVISIBLE);

        hideKeyboard();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        scrollText.setVisibility(View.INVISIBLE);
        hideKeyboard();
    }

    @Override
    public Loader<Cursor> onCreateLoader(
            int id, Bundle args)
    {
        AsyncTaskLoader loader;

        // Loader 0 queries contacts. Ids 1 and 2 build the presence loader and the
        // favorite-lookups loader, and any other id also builds the favorite-lookups loader.
        if (id == 0)
        {
            projection = new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_ID};

            Uri baseUri;

            // searchText is null until onActivityCreated runs; in that case the last stored
            // searchQuery is used.
            if (searchText != null)
            {
                searchQuery = searchText.getText().toString();
            }

            // Pick the base URI depending on whether the list is filtered
            if (searchQuery != null && !searchQuery.equals(""))
            {
                baseUri = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_FILTER_URI,
						Uri.encode(searchQuery));
            }
            else
            {
                baseUri = ContactsContract.Contacts.CONTENT_URI;
            }

            // Keeps only contacts that have a non-empty display name and at least one phone
            // number, sorted by name with the device locale's collation.
            String select = "((" + ContactsContract.Contacts.DISPLAY_NAME + " NOTNULL) AND ("
                    + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1) AND ("
                    + ContactsContract.Contacts.DISPLAY_NAME + " != '' ))";

            loader = new CursorLoader(

					getActivity(), baseUri, projection, select, null,

					ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        }
        else if (id == 1)
        {
            loader = new PresenceLoader(this, getActivity());
        }
        else
        {
            loader = new FavoriteLookupsLoader(this, getActivity());
        }

        return loader;
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        // Resetting loader 0 drops the adapter's cursor. Resetting loader 1 or 2 clears
        // presenceById, and favoriteLookups keeps its entries.
        if (loader.getId() == 0)
        {
            adapter.changeCursor(null);
        }
        else
        {
            presenceById.clear();
        }
    }

    @Override
    public void onScrollStarted()
    {
        Log.v("ScrollManager", "VISIBLE");
        sideIndex.setVisibility(View.VISIBLE);
        sideIndex.invalidate();

    }

    @Override
    public void onScrollIdle()
    {
        Log.v("ScrollManager", "GONE");
        sideIndex.setVisibility(View.GONE);
        sideIndex.invalidate();
    }

    public void scrollToLetter()
    {
        double itemHeight;
        int itemPosition = 0;
        Object[] values;
        // The side index height is split evenly among the entries. For example, a 600 px index
        // with 20 entries gives 30 px per entry, so lastTouchY 95 picks entry 3. A touch above or
        // below the strip is clamped to the first or last entry.
        if (indexItems != null && indexItems.size() > 0)
        {
            itemHeight = sideIndex.getHeight() / (double) indexItems
					.size();
            itemPosition = (int) (lastTouchY / itemHeight);

            if (itemPosition >= indexItems.size())
            {
                itemPosition = indexItems.size() - 1;
                Log.d("itemPosition converted", String.valueOf(itemPosition));
            }
            if (itemPosition < 0)
            {
                itemPosition = 0;
                Log.d("itemPosition converted", String.valueOf(itemPosition));
            }

            Log.d("Index Item Position", String.valueOf(itemPosition));
            values = indexItems.get(itemPosition);

            String itemName = (String) values[0];
            scrollText.setVisibility(View.VISIBLE);

            // The label update is posted to the handler created in onActivityCreated, so it runs
            // on that thread's queue.
            handler.post(new SideIndexTextUpdater(this, itemName));

            // Element 1 is parsed from its string form, so a value that is not numeric throws
            // NumberFormatException. A negative position is clamped to 0.
            itemPosition = Integer.parseInt(values[1].toString());

            if (itemPosition < 0)
            {
                itemPosition = 0;
            }
            getListView().setSelection(itemPosition);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void updateListVisibility(boolean visible, boolean animate)
    {

        // With animate, the empty view and the list fade in opposite directions. When hidden, the
        // list becomes INVISIBLE rather than GONE, so it keeps its layout space.
        if (listShown == visible)
        {
            return;
        }

        listShown = visible;
        if (visible)
        {
            if (animate)
            {
                emptyView.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
                listView.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
            }
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        else
        {
            if (animate)
            {
                emptyView.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
                listView.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
            }
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setListShown(boolean visible)
    {
        updateListVisibility(visible, true);
    }

    @Override
    public void setListShownNoAnimation(boolean shown)
    {
        updateListVisibility(true, false);
    }

    /**
     * Uses the search box's window token, so it needs onActivityCreated to have run and the
     * fragment to be attached.
     */
    private void hideKeyboard()
    {
        ((InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				searchText.getWindowToken(), 0);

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
    public void onStart()
    {
        super.onStart();
        // Single-choice mode is enabled only in the two-pane layout, which lets a checked row be
        // kept and restored.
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
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // Writes the keys that onCreate and onLoadFinished read back. selectedItem is saved only
        // in the two-pane layout and is INVALID_POSITION when no row is checked.
        savedInstanceState.putBoolean("fisrtLoad", firstLoad);

        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null)
        {
            savedInstanceState.putInt("selectedItem",
					listView.getCheckedItemPosition());
        }
    }

    public void clearListSelection()
    {
        // Unchecks the row that is currently checked; when none is checked, the position passed is
        // INVALID_POSITION.
        listView.setItemChecked(listView.getCheckedItemPosition(), false);
    }
}
