/*
 * Item decoration that spaces grid cells so that only inner gaps get spacing, with no outer
 * margins. The spacing is split unevenly between a cell's two sides so that cells stay equal in
 * width. It reads the adapter position to find the row and column. A middle cell's insets also
 * depend on the wasLeftEdge flag, which is kept between calls.
 */
package com.ixtafen.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
    private boolean wasLeftEdge = false;

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // difference between an even share of the width and a cell's width once the spacing is taken out
        int spacingAverageOffset = parent.getWidth()/spanCount - (int)((parent.getWidth()*1f-spacing*(spanCount-1))/spanCount);

        // The top row gets no top inset, and every later row gets the full spacing as a gap above
        // it.
        int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewAdapterPosition();

        if (position < spanCount) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }

        // A left-edge cell keeps the average offset as its right inset, so with 3 columns the 20
        // on its right plus the next cell's 10 on its left makes 30.
        if (position % spanCount == 0) {
            outRect.left = 0;
            outRect.right = spacingAverageOffset;
            wasLeftEdge=true;
        }
        else if ((position+1) % spanCount == 0) {
            outRect.left = spacingAverageOffset;
            wasLeftEdge=false;
            outRect.right = 0;
        }
        else {
            // This branch handles a cell after a left-edge cell. When it is also the
            // second-to-last column, both sides get spacing minus the offset, so 10 + 20 meets the
            // right edge's gap at 30.
            if(wasLeftEdge) {
                outRect.left = spacing-spacingAverageOffset;
                wasLeftEdge=false;

                if ((position+2) % spanCount == 0) {
                    outRect.right = spacing-spacingAverageOffset;
                }
                else {
                    // Columns further inside split the spacing evenly, so neighbouring halves add
                    // up to one full gap.
                    outRect.right = spacing / 2;
                }
            } else {
                if ((position+2) % spanCount == 0) {
                    outRect.left = spacing / 2;
                    outRect.right = spacing-spacingAverageOffset;
                    wasLeftEdge=false;
                }
                else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                    wasLeftEdge=false;
                }
            }
        }
        outRect.bottom = 0;
    }
}
