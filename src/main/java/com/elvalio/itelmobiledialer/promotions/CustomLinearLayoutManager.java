/*
 * Sizes a RecyclerView to fit its content. onMeasure binds and measures every adapter item through
 * measureChild, sums the children along the orientation and takes the cross size from the first
 * child. An EXACTLY spec then overrides either total. Each child is taken from the Recycler and
 * handed back after measuring, so the views stay available for layout to reuse.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch pair of width and height, margins included, that measureChild overwrites for each
     * child and onMeasure reads right after; a null child leaves the previous child's values in
     * place.
     */
    private int[] measuredSizes = new int[2];

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public final void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        // Every item is measured, not just the visible ones. Example, vertical: children 40, 50
        // and 60 px tall, with the first one 300 px wide, give a height of 150 and a width of 300.
        for (int i = 0; i < getItemCount(); i++) {

            if (this.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), heightSpec, measuredSizes);

                // Sizes along the orientation are summed.
                width += measuredSizes[0];
                // The cross size is taken from the first child.
                height = i == 0 ? measuredSizes[1] : height;

            } else {
                measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSizes);

                // Sizes along the orientation are summed.
                height += measuredSizes[1];
                // The cross size is taken from the first child.
                width = i == 0 ? measuredSizes[0] : width;

            }
        }

        // EXACTLY replaces the computed total with the given size; AT_MOST and UNSPECIFIED keep
        // the total as measured.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSize, int heightSize, int[] dimensions) {

        final View child = recycler.getViewForPosition(position);

        // Binding before measuring gives the child its adapter data, so its text and images count
        // toward its measured size.
        recycler.bindViewToPosition(child, position);
        if (child != null) {
            final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The horizontal and vertical padding sums are passed as padding, so they are taken off the
            // given size.
            final int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    widthSize,
                    getPaddingLeft() + getPaddingRight(),
                    p.width);
            final int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    heightSize,
                    getPaddingTop() + getPaddingBottom(),
                    p.height);
            child.measure(childWidthSpec, childHeightSpec);
            // Margins are added so the summed totals include the spacing around each child.
            dimensions[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            dimensions[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Hands the view back so the recycler can reuse it during layout.
            recycler.recycleView(child);
        }
    }
}
