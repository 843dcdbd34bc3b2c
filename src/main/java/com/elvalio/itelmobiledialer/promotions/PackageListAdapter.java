package com.elvalio.itelmobiledialer.promotions;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvalio.itelimdialer.R;

import java.util.ArrayList;

/**
 * Row types: 10 is the empty-state row and 60 is a package row; 30, a row after the last package,
 * is never reached, as the count holds no such row.
 */
public final class PackageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<PackageInfo> packages;
    final PackageSelectionActivityPrev activity;

    public PackageListAdapter(PackageSelectionActivityPrev packageSelectionActivity) {
        super();
        // With packages null there are no rows until setPackages is called.
        this.packages = null;
        this.activity = packageSelectionActivity;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("Package", "ViewType: " + viewType);

        if (viewType == 10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_description, parent, false);
            return new EmptyHolderPrev(this, view);
        }

        // Types 30 and 60 both inflate list_item_package and get a PackageHolderPrev.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_package, parent, false);
        return new PackageHolderPrev(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof PackageHolderPrev) {
                ((PackageHolderPrev) holder).bind(position);
            } else if (holder instanceof EmptyHolderPrev) {
                ((EmptyHolderPrev) holder).description.setText(R.string.no_package_data_available);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getItemCount() {
        // Example: 3 packages give 3 rows, positions 0 to 2 of type 60; a row after them would bind
        // no package. An empty list gives one empty-state row.
        if (this.packages == null) {
            return 0;
        }
        if (this.packages.size() == 0) {
            return 1;
        }
        return this.packages.size();
    }

    @Override
    public final int getItemViewType(int position) {
        if (this.packages == null || this.packages.size() == 0) {
            return 10;
        }

        // a row after the last package; the count never reaches it
        if (position == this.packages.size()) {
            return 30;
        }

        return 60;
    }

    /**
     * Stores the caller's list rather than a copy, then refreshes every row.
     */
    public final void setPackages(ArrayList<PackageInfo> packages) {
        try {
            this.packages = packages;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
