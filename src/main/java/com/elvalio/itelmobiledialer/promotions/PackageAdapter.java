/*
 * Feeds the package list RecyclerView from a list of PackageInfo supplied through setPackages. A
 * null list shows no rows, and an empty list shows one row with the no-package message. Otherwise
 * each package gets a PackageHolder that binds itself by position, reaching back to this adapter
 * for the list and the activity.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvalio.itelimdialer.R;

import java.util.ArrayList;

public final class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	final PackageSelectionActivity		activity;
	ArrayList<PackageInfo>				packages				= null;
	
	public PackageAdapter(PackageSelectionActivity activity)
	{
		this.activity = activity;
    }
		 
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder;
		
		Log.d("Package", "ViewType: " + viewType);
		
		// View type 10 marks the empty state, and every other type gets a package row, so an empty
		// list needs the message layout while any non-empty list uses list_item_package.
		if(viewType == 10)
		{
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_empty_description, parent, false);
			holder = new EmptyHolder(this, view);
		}
		else
		{
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_item_package, parent, false);
			holder = new PackageHolder(this, view);
		}

	    return holder;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		try
		{
			if(holder instanceof PackageHolder)
			{
				((PackageHolder) holder).bind(position);
			}
			else if(holder instanceof EmptyHolder)
			{
				((EmptyHolder) holder).emptyText.setText(R.string.no_package_data_available);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final int getItemCount()
	{
		// For example, null gives 0 rows, an empty list gives 1 row for the message, and five
		// packages give 5 rows.
		return packages == null ? 0 : packages.size() == 0 ? 1 : packages.size();
	}
	
	 @Override
	public final int getItemViewType(int position)
	{
		return packages == null || packages.size() == 0 ? 10 : position == packages.size() ? 30 : 60; 
	}

	public final void setPackages(ArrayList<PackageInfo> packages)
	{
		try
		{
			this.packages = packages;
			notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
