/*
 * Backs the grid of a GalleryFragment. Each position maps to an image path in items, and
 * onBindViewHolder binds that path into an ImageItemViewHolder with a selection colour, a video
 * marker and a thumbnail loaded by Glide. Selection lives in the parallel selectedItems array,
 * indexed by position.
 */
package com.elvalio.itelmobiledialer.ims;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elvalio.itelimdialer.R;

import java.util.ArrayList;

/**
 * Gallery cells: a thumbnail per image path, highlighted while selected.
 */
public final class ImageAdapter extends RecyclerView.Adapter<ImageItemViewHolder> {
    final GalleryFragment fragment;
    final ArrayList<String> items;
    /**
     * Sized from items in the constructor, so positions stay valid only while items keeps that
     * size.
     */
    boolean[] selectedItems;
    /**
     * Width and height both take the single itemSize, which makes the cells square.
     */
    int itemWidth;
    int itemHeight;

    ImageAdapter(GalleryFragment fragment, ArrayList<String> items, int itemSize) {
        this.fragment = fragment;
        this.items = items;
        this.selectedItems = new boolean[items.size()];
        this.itemWidth = itemSize;
        this.itemHeight = itemSize;
    }

    @Override
    public final ImageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageItemViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(ImageItemViewHolder holder, int position) {
        holder.itemPath = items.get(position);
        holder.background.setBackgroundColor(selectedItems[position] ? fragment.getResources().getColor(R.color.ims_selected_color) : Color.TRANSPARENT);
        // Only paths ending in ".mp4" get the video overlay; the check is case-sensitive.
        holder.videoIconOverlay.setVisibility(holder.itemPath.endsWith(".mp4") ? View.VISIBLE : View.GONE);
        // Glide ties the load to the fragment's lifecycle and replaces any earlier request on the
        // same ImageView, so a recycled holder does not show a stale image.
        Glide.with(fragment).load(holder.itemPath).centerCrop().into(holder.thumbnailView);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
