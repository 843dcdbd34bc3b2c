/*
 * Row holder for the adapter's empty state. It finds the empty_description text view once, so
 * PackageAdapter.onBindViewHolder can set the no-package message without another lookup.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

public final class EmptyHolder extends RecyclerView.ViewHolder
{
	final PackageAdapter	adapter;
	public TextView emptyText;
	
	public EmptyHolder(PackageAdapter adapter, View view)
	{
		super(view);
	    
		this.adapter = adapter;
		this.emptyText = (TextView) view.findViewById(R.id.empty_description);
    }
}
