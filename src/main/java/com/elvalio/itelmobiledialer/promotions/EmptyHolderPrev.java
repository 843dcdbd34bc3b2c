/*
 * Row holder for the older list's empty state. It looks up the empty_description text view once at
 * creation, so its text can be set later without another lookup.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

public final class EmptyHolderPrev extends RecyclerView.ViewHolder
{
	final PackageListAdapter  adapter;
	public TextView           description;

	public EmptyHolderPrev(PackageListAdapter adapter, View itemView)
	{
		super(itemView);
		this.adapter = adapter;
		this.description = (TextView) itemView.findViewById(R.id.empty_description);
	}
}
