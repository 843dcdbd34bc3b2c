/*
 * List adapter over IM friends. The constructor reads every friend row once from ContactDirectory
 * into names and presence and builds the ordered numbers list. getView renders each row from those
 * maps, looking up contact names and caching photos per number. Callers fill selected with checked
 * numbers and set showCheckBoxes; refreshImage drops a cached photo so the next bind loads it
 * again.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.util.ContactHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * IM friends from ContactDirectory with name, number, presence and picture; optionally restricted
 * to some numbers or without some numbers, with a check box per row when selecting.
 */
final class PeopleAdapter extends BaseAdapter {
    final Context context;
    /**
     * Row order follows onlyNumbers when it is given; otherwise it follows the friends cursor.
     */
    final ArrayList<String> numbers = new ArrayList<String>();
    final HashMap<String, String> names = new HashMap<String, String>();
    final HashMap<String, Integer> presence = new HashMap<String, Integer>();
    /**
     * Caches photo lookups, null results included, so a number without a photo is not looked up
     * again on every bind.
     */
    final HashMap<String, Bitmap> pictures = new HashMap<String, Bitmap>();
    /**
     * Keyed by number; callers change it, and getView only reads it.
     */
    final HashSet<String> selected = new HashSet<String>();
    boolean showCheckBoxes;

    PeopleAdapter(Context context, String[] onlyNumbers, String[] excludedNumbers) {
        this.context = context;
        ContactDirectory contacts = ContactDirectory.getInstance(context);
        // null keeps the full friend list. A given array, even an empty one, restricts the rows to
        // it, so an empty array yields no rows.
        List<String> only = onlyNumbers == null ? null : normalize(contacts, onlyNumbers);
        // Both inputs pass through normalizeNumber, so they are compared in normalized form.
        List<String> excluded = excludedNumbers == null ? new ArrayList<String>() : normalize(contacts, excludedNumbers);
        if (only != null) {
            // Duplicates in onlyNumbers are kept and give duplicate rows. Numbers that are not
            // friends still appear, just with no stored name or presence.
            for (String number : only) {
                if (!excluded.contains(number)) numbers.add(number);
            }
        }
        Cursor cursor = contacts.queryFriends();
        while (cursor.moveToNext()) {
            String number = cursor.getString(cursor.getColumnIndex("number"));
            names.put(number, cursor.getString(cursor.getColumnIndex("name")));
            presence.put(number, cursor.getInt(cursor.getColumnIndex("presencestate")));
            // Names and presence are stored for every friend, excluded ones included; only numbers
            // is filtered.
            if (only == null && !excluded.contains(number)) numbers.add(number);
        }
        cursor.close();
    }

    private static List<String> normalize(ContactDirectory contacts, String[] list) {
        String[] result = new String[list.length];
        for (int i = 0; i < list.length; i++) result[i] = contacts.normalizeNumber(list[i]);
        return Arrays.asList(result);
    }

    final String displayName(String number) {
        String name = ContactHelper.getContactName(context, number);
        // The device contact name wins, then the directory's friend name, then the bare number.
        if (name == null || name.equals("")) name = names.get(number);
        return name == null || name.equals("") ? number : name;
    }

    @Override
    public final int getCount() {
        return numbers.size();
    }

    @Override
    public final Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and every view in it is rewritten below, so nothing from its
        // old number stays.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.ims_people_row, parent, false);
        String number = numbers.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(displayName(number));
        ((TextView) view.findViewById(R.id.number)).setText(number);
        Integer state = presence.get(number);
        // Missing presence becomes 4. Values 1, 2 and 3 map to online, busy and away; 4 and any
        // other value show offline.
        int s = state == null ? 4 : state;
        ((ImageView) view.findViewById(R.id.state)).setImageResource(s == 1 ? android.R.drawable.presence_online
                : s == 2 ? android.R.drawable.presence_busy : s == 3 ? android.R.drawable.presence_away : android.R.drawable.presence_offline);
        if (!pictures.containsKey(number)) {
            pictures.put(number, ContactHelper.getContactPhoto(context, number));
        }
        Bitmap picture = pictures.get(number);
        ImageView image = (ImageView) view.findViewById(R.id.contact_image);
        if (picture == null) {
            image.setImageResource(R.drawable.pic_phonebook_no_image);
        } else {
            image.setImageBitmap(picture);
        }
        CheckBox box = (CheckBox) view.findViewById(R.id.item_select);
        box.setVisibility(showCheckBoxes ? View.VISIBLE : View.GONE);
        // The check state is set on every bind, so a recycled row cannot keep another number's
        // check.
        box.setChecked(selected.contains(number));
        return view;
    }

    /** A new picture of number was downloaded. */
    final void refreshImage(String number) {
        // Removing the entry, rather than storing null, makes the containsKey test in getView
        // fail, so the photo is fetched again.
        pictures.remove(number);
        notifyDataSetChanged();
    }
}
