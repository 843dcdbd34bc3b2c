/*
 * Binds phone-contact rows for FavoriteFragment. Each row shows the display name, a free-call
 * icon, and an avatar. The avatar is a profile thumbnail when ContactsFragment.presenceById has an
 * entry for the contact; otherwise it is the phone's contact photo. While the list flings, it is
 * the placeholder. bindView records the chosen number and whether the placeholder is shown in the
 * PhonebookRowHolder. The PhonebookRowClickListener then reads those values when the row is
 * tapped.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.counters.PresenceEntry;
import com.elvalio.itelmobiledialer.profile.ProfileHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactHelper;

import java.util.HashMap;

final class PhonebookAdapter extends android.support.v4.widget.CursorAdapter {
    private HashMap<String, Bitmap> bitmapCache = null;
    final FavoriteFragment owner;

    public PhonebookAdapter(FavoriteFragment favoriteFragment) {
        // Passing true as the last argument asks CursorAdapter to requery automatically when the
        // cursor's content changes.
        super(favoriteFragment.getActivity(), null, true);
        owner = favoriteFragment;
        bitmapCache = new HashMap<String, Bitmap>();
    }

    @Override
    public final void bindView(View rowView, Context context, Cursor cursor) {
        PhonebookRowHolder holder = (PhonebookRowHolder) rowView.getTag();
        String name = cursor.getString(cursor.getColumnIndex("display_name"));
        String lookup = cursor.getString(cursor.getColumnIndex("lookup"));
        long contactId = cursor.getLong(cursor.getColumnIndex("_id"));
        holder.nameView.setText(name);
        
        // The free-call icon needs two things: free calls switched on in SIPProvider, and the
        // contact's lookup key known to ContactDirectory. Otherwise a transparent icon keeps the
        // same space.
        if (SIPProvider.freeCallEnabled
                && ContactDirectory.getInstance(FavoriteFragment.appContext).containsLookupKey(lookup))
            holder.callFreeIcon.setImageResource(R.drawable.ic_phonebook_inaani);
        else
            holder.callFreeIcon.setImageResource(R.drawable.ic_phonebook_transparent);

        Bitmap profileImage;
        // During a fling, no image is loaded, so the placeholder branch below is taken.
        if (owner.scrollManager.getLastScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            profileImage = null;
        } else {
            // A presence entry means the contact has an IMS number. Its 96x96 profile thumbnail is
            // used, and that number goes to the click listener.
            PresenceEntry presenceEntry = ContactsFragment.presenceById.get(contactId);
            if (presenceEntry != null) {
                profileImage = ProfileHelper.loadProfileThumbnail(owner.getActivity(),
                        presenceEntry.number, 96, 96);
                holder.number = presenceEntry.number;
            } else {
                profileImage = ContactHelper.loadContactPhoto(
                        owner.getActivity(), contactId);
                // An empty number tells the contact screen that this contact has no IMS number.
                holder.number = "";
            }
        }
        // isDefault is true exactly when the placeholder is shown. It travels to the contact
        // screen as "is_default".
        if (profileImage == null) {
            holder.unknownImage.setImageResource(R.drawable.pic_phonebook_no_image);
            holder.contactImage.setVisibility(View.GONE);
            holder.unknownImage.setVisibility(View.VISIBLE);
            holder.isDefault = true;
        } else {
            android.support.v4.graphics.drawable.RoundedBitmapDrawable drawable = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(owner.getResources(),
                    profileImage);
            // The radius is the longer side divided by 2.5. A 96x96 thumbnail gets 38.4.
            drawable.setCornerRadius(Math.max(profileImage.getWidth(), profileImage.getHeight()) / 2.5f);
            holder.contactImage.setImageDrawable(drawable);
            holder.contactImage.setVisibility(View.VISIBLE);
            holder.unknownImage.setVisibility(View.GONE);
            holder.isDefault = false;
        }
        // The cursor position is captured now, so a tap marks this exact row as checked in the
        // list.
        rowView.setOnClickListener(new PhonebookRowClickListener(this, name, contactId, holder,
                cursor.getPosition()));
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {

        // Every row gets a PhonebookRowHolder tag here, which bindView casts back.
        View rowView = owner.getLayoutInflater(owner.savedState).inflate(R.layout.phonebook_contact_row, null);
        PhonebookRowHolder rowHolder = new PhonebookRowHolder();
        rowHolder.nameView = (TextView) rowView.findViewById(R.id.tvName);
        rowHolder.callFreeIcon = (ImageView) rowView.findViewById(R.id.callfree);
        rowHolder.contactImage = (ImageView) rowView.findViewById(R.id.contact_image);
        rowHolder.unknownImage = (ImageView) rowView.findViewById(R.id.contact_image_unknown);

        // We shouldn't get a listview item which is header item
        // Since we are NOT adding any header here
        rowView.findViewById(R.id.header).setVisibility(View.GONE);

        rowView.setTag(rowHolder);
        return rowView;

    }
}
