package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elvalio.itelimdialer.R;

/**
 * The contacts tab: all contacts, favorites and app friends above, one at a time, and the
 * details pane of the picked contact in place of the list.
 */
public final class PhoneBookContainerActivity extends FragmentActivity implements OnContactSelectedListener
{
    ContactsFragment contactsFragment;
    FavoriteFragment favoriteFragment;
    ImsFriendsFragment friendsFragment;
    ShowDetailsFragment detailsFragment;
    private View listContainer;
    private View detailsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonebook_container);
        listContainer = findViewById(R.id.list_container);
        detailsContainer = findViewById(R.id.showdetails_fragment);
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null)
        {
            detailsFragment = new ShowDetailsFragment();
            contactsFragment = new ContactsFragment();
            favoriteFragment = new FavoriteFragment();
            friendsFragment = new ImsFriendsFragment();
            // The lists hand picked contacts to the details pane, their target fragment.
            contactsFragment.setTargetFragment(detailsFragment, 0);
            favoriteFragment.setTargetFragment(detailsFragment, 0);
            // The contacts list goes first: its onCreate makes the presence map that the
            // favorites rows read.
            fm.beginTransaction().add(R.id.showdetails_fragment, detailsFragment, "details")
                    .add(R.id.list_container, contactsFragment, "contacts")
                    .add(R.id.list_container, favoriteFragment, "favorites")
                    .add(R.id.list_container, friendsFragment, "friends")
                    .hide(favoriteFragment).hide(friendsFragment).commit();
        }
        else
        {
            detailsFragment = (ShowDetailsFragment) fm.findFragmentByTag("details");
            contactsFragment = (ContactsFragment) fm.findFragmentByTag("contacts");
            favoriteFragment = (FavoriteFragment) fm.findFragmentByTag("favorites");
            friendsFragment = (ImsFriendsFragment) fm.findFragmentByTag("friends");
        }
    }

    /** onClick of the three list buttons. */
    public void onListTabClicked(View view)
    {
        Fragment shown = view.getId() == R.id.show_favorites ? favoriteFragment
                : view.getId() == R.id.show_friends ? friendsFragment : contactsFragment;
        getSupportFragmentManager().beginTransaction().hide(contactsFragment).hide(favoriteFragment)
                .hide(friendsFragment).show(shown).commit();
        showList(true);
    }

    @Override
    public void onContactSelected(int source)
    {
        // A pick in one list clears the checked row of the other.
        if (source == 1)
        {
            favoriteFragment.clearListSelection();
        }
        else
        {
            contactsFragment.clearListSelection();
        }
        showList(false);
    }

    private void showList(boolean list)
    {
        listContainer.setVisibility(list ? View.VISIBLE : View.GONE);
        detailsContainer.setVisibility(list ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed()
    {
        if (detailsContainer.getVisibility() == View.VISIBLE)
        {
            showList(true);
        }
        else
        {
            super.onBackPressed();
        }
    }

    /** Has the contacts list rebuild its side index at the next draw. */
    public void refreshIndex()
    {
        ContactsFragment.dataReady = true;
        listContainer.invalidate();
    }
}
