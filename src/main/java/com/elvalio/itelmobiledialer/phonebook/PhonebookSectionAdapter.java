/*
 * Binds the main contacts list, inserting a letter header above the first row of each initial.
 * bindView decides the header by comparing the row's display name with the previous cursor row,
 * then restores the cursor position. It also picks an avatar (profile thumbnail, contact photo, or
 * placeholder while flinging), a free-call icon, and a favourite mark from
 * fragment.favoriteLookups. Clicks go to PhonebookSectionClickListener on the content area, and
 * touches are recorded by PhonebookSectionTouchListener. newView inflates the row and stores a
 * ContactRowHolder as its tag.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.PresenceEntry;
import com.elvalio.itelmobiledialer.profile.ProfileHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactHelper;

import java.util.Locale;

final class PhonebookSectionAdapter extends android.support.v4.widget.CursorAdapter {

    final ContactsFragment fragment;

    public PhonebookSectionAdapter(ContactsFragment fragment) {
        // The static appContext is used as the adapter's context, and the adapter starts with no
        // cursor.
        super(ContactsFragment.appContext, null, false);
        this.fragment = fragment;
    }

    @Override
    public final void bindView(View convertView, Context context, Cursor data) {
        // With a null cursor, the row is left exactly as it was.
        if (data != null) {
            ContactRowHolder mHolderView = (ContactRowHolder) convertView.getTag();

            // check header: the first row, or a letter other than the previous row's. Rows are
            // recycled, so the flag newView set belongs to the row it was made for.
            int at = data.getPosition();
            // Moving back one row reads the neighbour's name. On the first row, moveToPosition(-1)
            // returns false and previousName becomes "". moveToPosition(at) must follow, because
            // CursorAdapter expects the cursor to stay on the row being bound.
            String previousName = data.moveToPosition(at - 1) ? data.getString(data.getColumnIndex("display_name")) : "";
            data.moveToPosition(at);

            String name = data.getString(data.getColumnIndex("display_name"));
            // The header rule is: the previous name is empty, or this name starts with a letter
            // whose case-insensitive first character differs from the previous name's. For
            // example, "Bob" after "Anna" gets a header, "anne" after "Anna" does not, and "9
            // Lives" after "Anna" does not.
            mHolderView.isHeader = previousName.isEmpty() || Character.isLetter(name.charAt(0))
                    && !name.substring(0, 1).equalsIgnoreCase(previousName.substring(0, 1));

            // check header view
            if (mHolderView.isHeader) {
                mHolderView.headLayout.setVisibility(View.VISIBLE);
                // Only a row that gets a header and starts with a non-letter can reach this branch
                // as the first row. Such a row is labelled "#".
                if (Character.isLetter(name.charAt(0))) {
                    mHolderView.headerView.setText(name.substring(0, 1).toUpperCase());
                } else {
                    mHolderView.headerView.setText("#");
                }

            } else {
                mHolderView.headLayout.setVisibility(View.GONE);
            }
            // end: header view

            mHolderView.nameView.setText(name);
            data.getString(data.getColumnIndex("photo_id"));

            long contactId = data.getLong(data.getColumnIndex("_id"));

            Bitmap profileImage;
            // The fling branch also resets the free-call icon and isDefault. It leaves number as
            // it was, and the code below sets the icon again anyway.
            if (fragment.scrollManager.getLastScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                mHolderView.unknownImage.setImageResource(R.drawable.pic_phonebook_no_image);
                mHolderView.contactImage.setVisibility(View.GONE);
                mHolderView.unknownImage.setVisibility(View.VISIBLE);
                mHolderView.callFreeIcon.setImageResource(R.drawable.ic_phonebook_transparent);
                mHolderView.isDefault = true;
                profileImage = null;
            } else {
                // A contact with a presence entry has an IMS number. Its 96x96 thumbnail is used
                // and the number is kept for the click listener. Otherwise the phone photo is used
                // and number is set to "".
                PresenceEntry presenceEntry = ContactsFragment.getPresenceEntry(contactId);
                if (presenceEntry != null) {
                    profileImage = ProfileHelper.loadProfileThumbnail(
                            fragment.getActivity(), presenceEntry.number, 96, 96);
                    mHolderView.number = presenceEntry.number;
                } else {
                    profileImage = ContactHelper.loadContactPhoto(
                            fragment.getActivity(), contactId);
                    mHolderView.number = "";
                }
                if (profileImage == null) {
                    mHolderView.unknownImage.setImageResource(R.drawable.pic_phonebook_no_image);
                    mHolderView.contactImage.setVisibility(View.GONE);
                    mHolderView.unknownImage.setVisibility(View.VISIBLE);
                    // isDefault is true exactly when the placeholder is shown. The click listener
                    // sends it as "is_default".
                    mHolderView.isDefault = true;
                } else {
                    android.support.v4.graphics.drawable.RoundedBitmapDrawable drawable = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(
                            fragment.getResources(), profileImage);
                    // The radius is the longer side divided by 2.5. A 96x96 thumbnail gets 38.4.
                    drawable.setCornerRadius(Math.max(profileImage.getWidth(), profileImage.getHeight()) / 2.5f);
                    mHolderView.contactImage.setImageDrawable(drawable);
                    mHolderView.contactImage.setVisibility(View.VISIBLE);
                    mHolderView.unknownImage.setVisibility(View.GONE);
                    mHolderView.isDefault = false;
                }
            }

            // Free-call icon for contacts with a presence entry
            if (ContactsFragment.getPresenceEntry(contactId) != null
                    && SIPProvider.freeCallEnabled) {
                // The free-call icon needs both a presence entry and free calls switched on. This
                // is checked regardless of scroll state, so the icon can appear even while
                // flinging.
                mHolderView.callFreeIcon.setImageResource(R.drawable.ic_phonebook_inaani);
            } else {
                mHolderView.callFreeIcon.setImageResource(R.drawable.ic_phonebook_transparent);
            }

            // Mark favorites
            if (fragment.favoriteLookups.containsKey(contactId)) {
                // favoriteLookups is looked up by the contact id, so favourites must be stored
                // under _id values.
                mHolderView.favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                mHolderView.favoriteIcon.setVisibility(View.GONE);
            }

            int position = data.getPosition();
            // The click goes on the content area, not the whole row, so a tap on the header does
            // not open the contact. Both listeners are replaced on every bind, because rows are
            // recycled.
            mHolderView.contentLayout.setOnClickListener(new PhonebookSectionClickListener(this, name, contactId, mHolderView, position));
            convertView.setOnTouchListener(new PhonebookSectionTouchListener(this));
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {

        // The fragment's saved state is passed to getLayoutInflater, and the row is inflated
        // without a parent.
        View rowView = fragment.getLayoutInflater(fragment.savedState).inflate(R.layout.phonebook_contact_row,
                null);
        ContactRowHolder rowHolder = new ContactRowHolder();
        rowHolder.nameView = (TextView) rowView.findViewById(R.id.tvName);
        rowHolder.callFreeIcon = (ImageView) rowView.findViewById(R.id.callfree);
        rowHolder.favoriteIcon = (ImageView) rowView.findViewById(R.id.favorite);
        rowHolder.contactImage = (ImageView) rowView.findViewById(R.id.contact_image);
        rowHolder.unknownImage = (ImageView) rowView.findViewById(R.id.contact_image_unknown);
        rowHolder.headerView = (TextView) rowView.findViewById(R.id.header);
        rowHolder.contentLayout = (LinearLayout) rowView.findViewById(R.id.content);
        rowHolder.headLayout = (LinearLayout) rowView.findViewById(R.id.head);

        // HEADER Operations START ----------------------------------------------------------
        int position = cursor.getPosition();
        // The header test here reads the cursor's current row. That only works because
        // CursorAdapter calls newView with the cursor already moved to the row being created.
        String currentName = cursor.getString(cursor.getColumnIndex("display_name"));
        String previousName = "";

        // On the first row, moveToPosition(-1) is false and previousName stays "". Moving back to
        // position afterwards keeps the cursor on the row being created.
        if (cursor.moveToPosition(position - 1)) {
            previousName = cursor.getString(cursor.getColumnIndex("display_name"));
        }
        cursor.moveToPosition(position);

        if (previousName.equalsIgnoreCase("")) {
            rowHolder.isHeader = true;
        } else if (Character.isLetter(currentName.toUpperCase(Locale.ENGLISH).charAt(0))) {
            // Names are uppercased in the English locale before comparing first characters. For
            // example, "bob" after "Anna" compares "B" with "A" and sets a header.
            if (!currentName.toUpperCase(Locale.ENGLISH).substring(0, 1)
                    .equalsIgnoreCase(previousName.toUpperCase(Locale.ENGLISH).substring(0, 1)))
                rowHolder.isHeader = true;
            else
                rowHolder.isHeader = false;
        } else {
            rowHolder.isHeader = false;
        }

        // HEADER Operations END -------------------------------------------------------------
        rowView.setTag(rowHolder);
        return rowView;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // Returning false tells the list that some items may be disabled, so it will ask isEnabled
        // per position.
        return false;
    }

}
