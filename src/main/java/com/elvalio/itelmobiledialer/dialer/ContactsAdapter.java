/*
 * Binds contact rows for the invite picker. newView inflates a row and stores a holder as the tag
 * of both the row and its check box. bindView fills the holder from the cursor and sets the box
 * from selectedIds, and onClick updates selectedIds from the box. The selection lives in the list,
 * not in the recycled rows, so it survives scrolling. The adapter starts with no cursor.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

import java.util.ArrayList;

/**
 * Rows of the invite picker: photo, name and a check box; remembers the checked contact ids.
 */
final class ContactsAdapter extends CursorAdapter implements View.OnClickListener {
	final InviteFriendsActivity activity;
	/**
	 * Contact ids. Removing with holder.itemId removes the id by value, since a long argument can
	 * never pick remove(int index).
	 */
	private final ArrayList<Long> selectedIds = new ArrayList<Long>();

	ContactsAdapter(InviteFriendsActivity activity) {
		super(activity, null, 0);
		this.activity = activity;
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = this.activity.getLayoutInflater().inflate(R.layout.invite_contact_item, parent, false);
		ContactViewHolder holder = new ContactViewHolder();
		holder.itemView = view;
		holder.checkBox = (CheckBox) view.findViewById(R.id.contact_check);
		holder.icon = (ImageView) view.findViewById(R.id.contact_photo);
		holder.titleView = (TextView) view.findViewById(R.id.contact_name);
		// The box carries the same holder as its row, so onClick can find the row's contact id
		// from the clicked box.
		holder.checkBox.setTag(holder);
		holder.checkBox.setOnClickListener(this);
		view.setTag(holder);
		return view;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		ContactViewHolder holder = (ContactViewHolder) view.getTag();
		holder.itemId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		// Rows are recycled, so the check state is set again from selectedIds on every bind rather
		// than kept in the view.
		holder.selected = this.selectedIds.contains(holder.itemId);
		holder.titleView.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
		holder.checkBox.setChecked(holder.selected);
		// A PHOTO_ID of 0 means no photo. The placeholder set then also replaces any photo left
		// from a recycled row.
		if (cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID)) != 0) {
			Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, holder.itemId);
			holder.icon.setImageURI(Uri.withAppendedPath(contact, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY));
		} else {
			holder.icon.setImageResource(R.drawable.pic_phonebook_no_image);
		}
	}

	/** A tap on a row's check box adds or removes its contact. */
	@Override
	public final void onClick(View view) {
		ContactViewHolder holder = (ContactViewHolder) view.getTag();
		// The box has already toggled when the click arrives, so its checked state is the new
		// choice.
		holder.selected = holder.checkBox.isChecked();
		if (holder.selected) {
			this.selectedIds.add(holder.itemId);
		} else {
			this.selectedIds.remove(holder.itemId);
		}
	}

	/**
	 * Callers get a copy, so changing it leaves the adapter's selection alone.
	 */
	ArrayList<Long> getSelectedContactIds() {
		return new ArrayList<Long>(this.selectedIds);
	}
}
