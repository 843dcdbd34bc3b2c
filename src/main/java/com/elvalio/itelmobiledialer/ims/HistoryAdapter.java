/*
 * Binds rows of the message-history cursor into list items, one per conversation keyed by group id
 * or, for one-to-one chats, by number. newView inflates a row and stores an ItemViewHolder as its
 * tag, and bindView fills that holder on every bind. bindView also works on state shared with
 * IMHistoryFragment: it records the scroll position, reads selectionMode and selectedGroupIds, and
 * restarts the fragment's loader when the last counted row is bound. Contact names and photos are
 * looked up once per number and kept in two caches for the adapter's lifetime. Each bind attaches
 * fresh click and check listeners, which act back on the fragment.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.itelmobiledialer.util.MessageTextFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class HistoryAdapter extends android.support.v4.widget.CursorAdapter {
    final IMHistoryFragment fragment;
    /**
     * Caches contact lookups per number. A null result is stored too, and containsKey is tested
     * rather than get, so a number with no contact is looked up only once.
     */
    private HashMap<String, String> numberToNameCache = new HashMap();
    private HashMap<String, Bitmap> numberToBitmapCache = new HashMap();

    public HistoryAdapter(IMHistoryFragment historyFragment) {
        // Starts with no cursor; the cursor arrives later through swapCursor in
        // IMHistoryFragment.onLoadFinished.
        super(historyFragment.getActivity(), null, false);
        this.fragment = historyFragment;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        final ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();
        // Saves the list's first visible position and the top offset of its first child so that
        // onLoadFinished can restore the scroll after a reload swaps the cursor. An empty list
        // gives an offset of 0.
        this.fragment.firstVisiblePosition = this.fragment.historyList.getFirstVisiblePosition();
        View firstView = this.fragment.historyList.getChildAt(0);
        this.fragment.scrollTop = firstView == null ? 0 : firstView.getTop();
        if (this.fragment.selectionMode) {
            viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectCheckBox.setVisibility(View.GONE);
            viewHolder.selectCheckBox.setChecked(false);
        }
        // Reload once the last row is bound, unless the previous reload brought no new rows
        if (cursor.getPosition() == this.fragment.cursorCount - 1 && !this.fragment.endReached) {
            // Loader id 0 matches the one IMHistoryFragment.onCreate initialises, and the fragment
            // supplies the callbacks.
            this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
        }
        final String number = cursor.getString(cursor.getColumnIndex("number"));
        String message = cursor.getString(cursor.getColumnIndex("messagecontent"));
        int messageType = cursor.getInt(cursor.getColumnIndex("messagetype"));
        long time = cursor.getLong(cursor.getColumnIndex("date"));
        final long messageId = cursor.getLong(cursor.getColumnIndex("_id"));
        final String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
        int pos = cursor.getPosition();
        // The previous row's date decides whether this row starts a new day. Moving to pos - 1
        // fails on the first row, which leaves prevDateString empty. The cursor is moved back to
        // pos before the row's other columns are used.
        String newDateString = new SimpleDateFormat("dd, MMM yyyy").format(Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
        String prevDateString = "";
        if (cursor.moveToPosition(pos - 1)) {
            prevDateString = new SimpleDateFormat("dd, MMM yyyy").format(Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
        }
        cursor.moveToPosition(pos);
        // A header is shown when there is no previous row or when the previous row's day differs,
        // so two rows from the same day get a header only above the first. Headers for today and
        // yesterday use the localized words. Yesterday is found by formatting the time 86400000 ms
        // (24 hours) before now.
        if (!(!prevDateString.equalsIgnoreCase("") && newDateString.equalsIgnoreCase(prevDateString))) {
            viewHolder.headerLayout.setVisibility(View.VISIBLE);
            SimpleDateFormat formatter = new SimpleDateFormat("dd, MMM yyyy");
            String dateString = formatter.format(Long.valueOf(time));
            if (dateString.equals(formatter.format(new Date()))) {
                dateString = this.fragment.getString(R.string.today);
            } else if (dateString.equals(formatter.format(new Date(System.currentTimeMillis() - 86400000)))) {
                dateString = this.fragment.getString(R.string.yesterday);
            }
            viewHolder.headerText.setText(dateString);
        } else {
            viewHolder.headerLayout.setVisibility(View.GONE);
        }
        // The key is the group id, falling back to the number, and SelectAllClickListener and the
        // delete action use the same key. It is set before the check state below because a
        // listener attached on an earlier bind reads holder.groupId. The check state then matches
        // the selection list, so that listener changes nothing.
        viewHolder.groupId = groupId != null ? groupId : number;
        if (this.fragment.selectedGroupIds.contains(viewHolder.groupId)) {
            viewHolder.selectCheckBox.setChecked(true);
        } else {
            viewHolder.selectCheckBox.setChecked(false);
        }
        viewHolder.timeText.setText(this.fragment.timeFormat.format(new Date(time)));
        // Types 1 and 2 share the incoming icon and type 0 is outgoing. Any other value leaves the
        // icon the recycled view already had.
        if (messageType == 1) {
            viewHolder.typeIcon.setBackgroundResource(R.drawable.ims_incoming);
        } else if (messageType == 0) {
            viewHolder.typeIcon.setBackgroundResource(R.drawable.ims_outgoing);
        } else if (messageType == 2) {
            viewHolder.typeIcon.setBackgroundResource(R.drawable.ims_incoming);
        }
        String name_number;
        if (!this.numberToNameCache.containsKey(number)) {
            name_number = ContactHelper.getContactName(this.fragment.getActivity(), number);
            this.numberToNameCache.put(number, name_number);
        } else {
            name_number = this.numberToNameCache.get(number);
        }
        // Group rows show the group name and member count from ContactDirectory. Otherwise a
        // missing or empty contact name shows the number as the name, with the unknown string
        // below it.
        if (groupId != null) {
            viewHolder.nameText.setText(ContactDirectory.getInstance(this.fragment.getActivity()).getGroupName(groupId));
            viewHolder.numberText.setText(ContactDirectory.getInstance(this.fragment.getActivity()).getGroupMembers(groupId).length + " Participants");
        } else if (name_number == null || name_number.equals("")) {
            viewHolder.nameText.setText(number);
            viewHolder.numberText.setText(this.fragment.getString(R.string.unknown));
        } else {
            viewHolder.nameText.setText(name_number);
            viewHolder.numberText.setText(number);
        }
        Bitmap image;
        if (!this.numberToBitmapCache.containsKey(number)) {
            image = ContactHelper.getContactPhoto(this.fragment.getActivity(), number);
            this.numberToBitmapCache.put(number, image);
        } else {
            image = this.numberToBitmapCache.get(number);
        }
        viewHolder.contactImage.setVisibility(View.VISIBLE);
        if (groupId != null) {
            viewHolder.contactImage.setImageResource(R.drawable.ic_action_group);
        } else if (image == null) {
            viewHolder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
        } else {
            viewHolder.contactImage.setImageBitmap(image);
        }
        // Outgoing messages (type 0) get a "You: " prefix before formatting.
        if (messageType == 0) {
            viewHolder.messageText.setText(MessageTextFormatter.formatMessage(context, "You: " + message));
        } else {
            viewHolder.messageText.setText(MessageTextFormatter.formatMessage(context, message));
        }
        // The unread count is read per number for single chats and per group for group chats; zero
        // or less hides the badge.
        int newMessageCount = groupId == null ? ContactDirectory.getInstance(this.fragment.getActivity()).getUnreadCount(number) : ContactDirectory.getInstance(this.fragment.getActivity()).getGroupUnreadCount(groupId);
        if (newMessageCount > 0) {
            viewHolder.unreadCountText.setVisibility(View.VISIBLE);
            viewHolder.unreadCountText.setText(String.valueOf(newMessageCount));
        } else {
            viewHolder.unreadCountText.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind because row views are recycled. Each click listener
        // captures this row's message id, group id and number.
        viewHolder.contentLayout.setOnClickListener(new HistoryItemClickListener(this, messageId, groupId, number, viewHolder));
        viewHolder.selectCheckBox.setOnCheckedChangeListener(new ItemCheckChangeListener(this));
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = this.fragment.getLayoutInflater(this.fragment.savedState).inflate(R.layout.ims_history_items, null);
        ItemViewHolder viewHolder = new ItemViewHolder();
        viewHolder.headerText = (TextView) view.findViewById(R.id.pcl_header);
        viewHolder.selectCheckBox = (CheckBox) view.findViewById(R.id.item_select);
        viewHolder.nameText = (TextView) view.findViewById(R.id.pcl_name);
        viewHolder.typeIcon = (ImageView) view.findViewById(R.id.pcl_type);
        viewHolder.numberText = (TextView) view.findViewById(R.id.pcl_number);
        viewHolder.timeText = (TextView) view.findViewById(R.id.pcl_time);
        viewHolder.contactImage = (ImageView) view.findViewById(R.id.contact_image);
        viewHolder.messageText = (TextView) view.findViewById(R.id.pcl_duration);
        viewHolder.unreadCountText = (TextView) view.findViewById(R.id.notification);
        viewHolder.contentLayout = (LinearLayout) view.findViewById(R.id.pcl_content);
        viewHolder.headerLayout = (LinearLayout) view.findViewById(R.id.header);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }
}
