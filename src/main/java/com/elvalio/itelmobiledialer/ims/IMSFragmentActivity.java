/*
 * Hosts the three IM pages (history, people, status) in a ViewPager with tab headers. onCreate
 * creates the three fragments once, and the pager adapter hands out those same instances by
 * position. TabPageChangeListener keeps the headers in step with the pages. The action button goes
 * through handleActionClick, which moves to the history page and toggles its selection mode.
 * refreshUnreadCount runs on every resume and is also called by the people page, updating the
 * history tab label and, when embedded in RootActivity, its badges.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.dialer.RootActivity;

/**
 * The IM tab: conversation history, IM friends and the own status, on three pages with tab headers.
 * The unread count shows on the history tab and on the home screen's badges.
 */
public class IMSFragmentActivity extends FragmentActivity {
    TextView titleText;
    TextView leftTab;
    TextView middleTab;
    TextView rightTab;
    ImageButton actionButton;
    ViewPager pager;
    IMHistoryFragment historyFragment;
    IMPeopleFragment peopleFragment;
    ImsStatusFragment statusFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ims_fragment_activity);
        titleText = (TextView) findViewById(R.id.ims_title);
        leftTab = (TextView) findViewById(R.id.ims_tab_history);
        middleTab = (TextView) findViewById(R.id.ims_tab_people);
        rightTab = (TextView) findViewById(R.id.ims_tab_status);
        actionButton = (ImageButton) findViewById(R.id.delete_ims_log);
        actionButton.setOnClickListener(new ActivityActionClickListener(this));
        historyFragment = new IMHistoryFragment();
        peopleFragment = new IMPeopleFragment();
        statusFragment = new ImsStatusFragment();
        pager = (ViewPager) findViewById(R.id.ims_pager);
        // A limit of 2 keeps all three pages alive at once, so switching tabs does not tear down
        // the fragments held in the fields.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt fields rather than new fragments; any position other than 0
                // or 1 yields the status page.
                return position == 0 ? historyFragment : position == 1 ? peopleFragment : statusFragment;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        TabPageChangeListener tabListener = new TabPageChangeListener(this);
        pager.addOnPageChangeListener(tabListener);
        // Adding the listener does not fire it for the starting page, so page 0 is announced by
        // hand to set up the initial header state.
        tabListener.onPageSelected(0);
    }

    /** Tab header click (android:onClick in the layout). */
    public void onTabClick(View view) {
        // Any view other than the left or middle tab selects page 2.
        pager.setCurrentItem(view == leftTab ? 0 : view == middleTab ? 1 : 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUnreadCount();
    }

    final void showHistoryControls() {
        actionButton.setVisibility(View.VISIBLE);
    }

    final void showStatusControls() {
        actionButton.setVisibility(View.GONE);
    }

    /** The action button toggles the history's selection mode (delete conversations). */
    final void handleActionClick() {
        // Switching first makes sure the selection mode is toggled on the page the user will see.
        if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(0);
        }
        // cursor is null until the history has data, so the toggle is skipped rather than run on
        // an empty page.
        if (historyFragment.cursor != null) {
            historyFragment.toggleSelectionMode();
        }
    }

    public final void refreshUnreadCount() {
        int unread = ContactDirectory.getInstance(this).getUnreadCount();
        // With 3 unread the label becomes "<history label> (3)"; with 0 or fewer it is the plain
        // label.
        leftTab.setText(unread > 0 ? getString(R.string.ims_tab_history) + " (" + unread + ")" : getString(R.string.ims_tab_history));
        // getParent is non-null only when this activity is embedded inside another one; only a
        // RootActivity parent gets its badges updated.
        Activity parent = getParent();
        if (parent instanceof RootActivity) {
            ((RootActivity) parent).updateMessageBadges();
        }
    }
}
