/*
 * Renders the IMS friends cursor as list rows. newView inflates a row and stores a
 * ImsFriendRowHolder as its tag. bindView reads that holder and fills it from the current cursor
 * row. It shows the name, the formatted presence note, a colour for the presence state, an avatar,
 * and an unread-message badge. The avatar is loaded only when the fragment's scroll listener does
 * not report a fling. Each bind attaches a fresh ImsFriendClickListener, so a recycled row always
 * acts on the number it currently shows.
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
import com.elvalio.itelmobiledialer.profile.ProfileHelper;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.itelmobiledialer.util.MessageTextFormatter;

import java.io.File;

final class ImsFriendsAdapter extends android.support.v4.widget.CursorAdapter {

    final ImsFriendsFragment fragment;

    public ImsFriendsAdapter(ImsFriendsFragment fragment) {
        // The adapter starts with no cursor. The fragment supplies one through changeCursor when
        // its loader finishes.
        super(fragment.getActivity(), null, false);
        this.fragment = fragment;
    }

    @Override
    public final void bindView(View rowView, Context context, Cursor friendsCursor) {
        // The tag is always an ImsFriendRowHolder, because newView sets it on every row this
        // adapter creates.
        ImsFriendRowHolder imsFriendRowHolder = (ImsFriendRowHolder) rowView.getTag();
        int contactId = friendsCursor.getInt(friendsCursor.getColumnIndex("_id"));
        String number = friendsCursor.getString(friendsCursor.getColumnIndex("number"));
        String name = friendsCursor.getString(friendsCursor.getColumnIndex("name"));
        int state = friendsCursor.getInt(friendsCursor.getColumnIndex("presencestate"));
        String presenceNote = friendsCursor.getString(friendsCursor.getColumnIndex("presencenote"));
        String subscriberImageHash = friendsCursor.getString(friendsCursor
                .getColumnIndex("subscriberimagehash"));

        // When the name is null or empty, the row falls back to showing the number.
        if (name == null || name.equals("")) {
            imsFriendRowHolder.nameView.setText(number);
        } else {
            imsFriendRowHolder.nameView.setText(name);
        }
        imsFriendRowHolder.number = number;
        // With INVISIBLE rather than GONE, an empty status keeps its space, so row layout stays
        // the same whether or not a presence note exists.
        imsFriendRowHolder.statusView.setText(MessageTextFormatter.format(context, presenceNote));
        if (imsFriendRowHolder.statusView.getText().length() == 0)
            imsFriendRowHolder.statusView.setVisibility(View.INVISIBLE);
        else
            imsFriendRowHolder.statusView.setVisibility(View.VISIBLE);

        // Presence states 1, 3 and 2 each map to their own colour resource. Any other value,
        // including 0, gets the gray text colour.
        if (state == 1) {
            imsFriendRowHolder.nameView.setTextColor(fragment.getResources().getColor(R.color.tab_normal_color));
        } else if (state == 3) {
            imsFriendRowHolder.nameView.setTextColor(fragment.getResources().getColor(R.color.state_away_color));
        } else if (state == 2) {
            imsFriendRowHolder.nameView.setTextColor(fragment.getResources().getColor(R.color.red));
        } else {
            imsFriendRowHolder.nameView.setTextColor(fragment.getResources().getColor(R.color.gray_text_color));
        }

        Bitmap profileImage = null;
        // While the list is flinging, no image is read from disk or the contacts provider. The
        // placeholder is shown instead, and the real image appears on a later bind once scrolling
        // slows.
        if (fragment.scrollListener.getLastScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // A non-null image hash means the friend has a profile picture file, keyed by number.
            // Otherwise the photo comes from the phone's contact with this row's _id.
            if (subscriberImageHash != null) {

                File imgFile = ProfileHelper.getProfilePictureFile(fragment.getActivity(),
                        number);
                if (imgFile != null && imgFile.exists()) {
                    // The bitmap is sampled to the ImageView's current size. On a view not yet
                    // laid out, width and height may still be 0.
                    profileImage = ProfileHelper.decodeSampledBitmap(imgFile.getAbsolutePath(),
                            imsFriendRowHolder.contactImage.getWidth(),
                            imsFriendRowHolder.contactImage.getHeight());
                }
            } else {
                profileImage = ContactHelper.loadContactPhoto(
                        fragment.getActivity(), contactId);
            }

            if (profileImage != null) {
                android.support.v4.graphics.drawable.RoundedBitmapDrawable drawable = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(
                        fragment.getResources(), profileImage);
                // The corner radius is the longer side divided by 2.5. For example, a 100x80
                // bitmap gets a radius of 40.
                drawable.setCornerRadius(Math.max(profileImage.getWidth(), profileImage.getHeight()) / 2.5f);

                // Exactly one of the two image views is visible at a time. The real image and the
                // placeholder swap visibility in every branch.
                imsFriendRowHolder.contactImage.setImageDrawable(drawable);
                imsFriendRowHolder.contactImage.setVisibility(View.VISIBLE);
                imsFriendRowHolder.unknownImage.setVisibility(View.GONE);
            } else {
                imsFriendRowHolder.unknownImage.setImageResource(R.drawable.pic_phonebook_no_image);
                imsFriendRowHolder.contactImage.setVisibility(View.GONE);
                imsFriendRowHolder.unknownImage.setVisibility(View.VISIBLE);
            }
        } else {
            imsFriendRowHolder.unknownImage.setImageResource(R.drawable.pic_phonebook_no_image);
            imsFriendRowHolder.contactImage.setVisibility(View.GONE);
            imsFriendRowHolder.unknownImage.setVisibility(View.VISIBLE);
        }

        // The unread count is looked up per number on every bind. The badge is shown with the
        // count only when it is above 0, and hidden with GONE otherwise.
        int unreadMessages = ContactDirectory.getInstance(this.fragment.getActivity())
                .getUnreadCount(number);
        String unreadMessagesString = String.valueOf(unreadMessages);
        if (unreadMessages > 0) {
            imsFriendRowHolder.notificationView.setVisibility(View.VISIBLE);
            imsFriendRowHolder.notificationView.setText(unreadMessagesString);
        } else {
            imsFriendRowHolder.notificationView.setVisibility(View.GONE);
        }

        // A new listener replaces the previous one on each bind, because the row view may have
        // been bound to a different friend before.
        rowView.setOnClickListener(new ImsFriendClickListener(this, number));
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {

        // The fragment's saved state is passed to getLayoutInflater. The row is inflated without a
        // parent; the list attaches it later.
        View rowView = fragment.getLayoutInflater(fragment.savedArgs)
                .inflate(R.layout.ims_contact_row_new, null);
        ImsFriendRowHolder rowHolder = new ImsFriendRowHolder();
        rowHolder.nameView = (TextView) rowView.findViewById(R.id.name);
        rowHolder.stateIcon = (ImageView) rowView.findViewById(R.id.state);
        rowHolder.statusView = (TextView) rowView.findViewById(R.id.status);
        rowHolder.notificationView = (TextView) rowView.findViewById(R.id.notification);
        rowHolder.contactImage = (ImageView) rowView.findViewById(R.id.contact_image);
        rowHolder.unknownImage = (ImageView) rowView.findViewById(R.id.contact_image_unknown);

        // bindView depends on this tag. Any row view given to bindView must have come from this
        // method.
        rowView.setTag(rowHolder);
        return rowView;
    }
}
