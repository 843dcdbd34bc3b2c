/*
 * Binds one row of an ImageAdapter grid and toggles that row's selection when its thumbnail is
 * tapped. The constructor sizes the row from the adapter's itemWidth and itemHeight. A thumbnail
 * tap flips the matching flag in the adapter's selectedItems and redraws the list. It then reports
 * the full items list and flags to the adapter's GalleryFragment.
 */
package com.elvalio.itelmobiledialer.ims;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvalio.itelimdialer.R;

public final class ImageItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View background;
    final ImageAdapter adapter;
    public String itemPath;
    public ImageView sendButton;
    public ImageView thumbnailView;
    public ImageView videoIconOverlay;

    public ImageItemViewHolder(ImageAdapter imageAdapter, View view) {
        super(view);
        this.adapter = imageAdapter;
        this.thumbnailView = (ImageView) view.findViewById(R.id.imageViewItem);
        this.sendButton = (ImageView) view.findViewById(R.id.imageButtonImageSend);
        this.background = view.findViewById(R.id.imageItemBackground);
        this.videoIconOverlay = (ImageView) view.findViewById(R.id.video_icon_overlay);
        // The existing layout params are edited and set back, so both the background and the
        // thumbnail take the adapter's item size.
        ViewGroup.LayoutParams layoutParams = this.background.getLayoutParams();
        layoutParams.height = imageAdapter.itemHeight;
        layoutParams.width = imageAdapter.itemWidth;
        this.background.setLayoutParams(layoutParams);
        // The send button and the thumbnail both use this holder as their listener. onClick tells
        // them apart by view id.
        this.sendButton.setOnClickListener(this);
        LinearLayout.LayoutParams thumbnailParams = new LinearLayout.LayoutParams(imageAdapter.itemWidth, imageAdapter.itemHeight);
        this.thumbnailView.setLayoutParams(thumbnailParams);
        this.thumbnailView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewItem:
            	boolean[] selected = this.adapter.selectedItems;
            	int position = getAdapterPosition();
                // Flips the flag at this holder's current adapter position, so a second tap
                // deselects the item.
                selected[position] = !selected[position];
                Log.d("Jsmith", "Selected item position " + getAdapterPosition());
                // Redraws every row so that the selection state is shown again.
                this.adapter.notifyDataSetChanged();
                // The fragment gets the whole selection array, not just the changed index.
                GalleryFragment.onSelectionChanged(this.adapter.fragment, this.adapter.items, this.adapter.selectedItems);
                return;
            default:
                return;
        }
    }
}
