/*
 * Grid adapter that shows one cell per Emoticon, with its icon and shortcut text, and sends taps
 * back to the owning EmoticonsFragment. getView reuses recycled cells through an
 * EmoticonViewHolder kept in the view's tag. Each bind attaches a fresh EmoticonClickListener that
 * carries the item now at that position.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.util.Emoticon;

import java.util.ArrayList;

public final class EmoticonAdapter extends BaseAdapter {
    final EmoticonsFragment fragment;

    /**
     * Kept as passed, not copied; getCount and getView read it on every call, so it must not be
     * null.
     */
    private ArrayList<Emoticon> emoticons;

    @Override
    public final Object getItem(int position) {
        return getEmoticon(position);
    }

    public EmoticonAdapter(EmoticonsFragment f, ArrayList<Emoticon> icons) {
        super();
        this.fragment = f;
        this.emoticons = icons;
    }

    @Override
    public final int getCount() {
        return this.emoticons.size();
    }

    private Emoticon getEmoticon(int position) {
        return emoticons.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position is used as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        EmoticonViewHolder holder;
        View view;
        if(convertView == null) {
            // Inflated with no parent, so the layout root's params are not applied; the fragment
            // must still be attached to an activity here.
            view = fragment.getActivity().getLayoutInflater().inflate(R.layout.emoticons_layout, null);
            holder = new EmoticonViewHolder();
            holder.shortcutText = (TextView)view.findViewById(R.id.emo_shortcut);
            holder.iconView = (ImageView)view.findViewById(R.id.emo_icon);
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (EmoticonViewHolder)view.getTag();
        }

        Emoticon emoticon = this.getEmoticon(position);
        holder.iconView.setImageResource(emoticon.iconResId);
        holder.shortcutText.setText(emoticon.shortcut);
        // A new listener is set on every bind so that a recycled cell reports the emoticon now
        // shown, not the one it showed before.
        view.setOnClickListener(new EmoticonClickListener(this, emoticon));
        return view;
    }
}
