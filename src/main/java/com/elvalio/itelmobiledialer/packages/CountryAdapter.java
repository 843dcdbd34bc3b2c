/*
 * Supplies an AdapterView with one row per CountryItem, each showing the item's name and flag.
 * getView inflates a row only when no view is offered for recycling, and keeps the row's text and
 * image views in a CountryViewHolder stored as the row's tag. It then fills both views from the
 * item at the requested position on every call.
 */
package com.elvalio.itelmobiledialer.packages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

import java.util.ArrayList;

public final class CountryAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Held by reference, so changes to this list show once the adapter is notified.
     */
    private ArrayList<CountryItem> items;

    public CountryAdapter(Context context, ArrayList<CountryItem> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        // The position doubles as the id, so ids do not follow an item that moves in the list.
        return i;
    }

    @Override
    public final View getView(final int i, View view, ViewGroup parent)
    {
        // reuse views
        View rowView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null)
        {
            rowView = inflater.inflate(R.layout.row_package_country, null);
            // configure view holder
            CountryViewHolder viewHolder = new CountryViewHolder();
            viewHolder.countryText = (TextView) rowView
                    .findViewById(R.id.tv_country);
            viewHolder.flagImage = (ImageView) rowView
                    .findViewById(R.id.iv_flag);
            // The tag carries the holder, so recycled rows skip the findViewById lookups.
            rowView.setTag(viewHolder);
        }
        else
        {
            // A recycled view must come from this adapter, because its tag is cast to
            // CountryViewHolder below.
            rowView = view;
        }

        // fill data
        CountryViewHolder holder = (CountryViewHolder) rowView.getTag();

        // Both views are set on every call, so a recycled row never keeps the previous item's name
        // or flag.
        holder.countryText.setText(items.get(i).getName());
        holder.flagImage.setImageResource(items.get(i).getFlagResId());

        return rowView;
    }
}
