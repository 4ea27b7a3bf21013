/*
 * Shows color sets as items of a gallery-style RecyclerView, each drawn by a ColorSetLayout.
 * Clicking an unlocked item reports its colors to the listener and scrolls to it; clicking a
 * locked item opens an unlock dialog that unlocks all colors. The views bound at positions 0 and 1
 * are kept until the distance between items can be measured, so callers can compute scroll
 * offsets. In user-custom mode the sets come from a stored palette, and edits to the last clicked
 * set are saved back to it.
 */
package com.fennolor.colorfit.mandala.coloring.book.color;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.drawing.fill.DebugLog;

import com.fennolor.colorfit.mandala.coloring.book.DiamondConsumeListener;
import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.UnlockDialog;
import com.fennolor.colorfit.mandala.coloring.book.storage.CustomColorStore;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

public class ColorSetAdapter extends RecyclerView.Adapter<ColorSetAdapter.ColorSetViewHolder> {
    ColorActivity activity;
    ColorSetSelectListener listener;
    /**
     * Indexed as set, then row, then color; setColorSets reads colorSets[0][0], so at least one
     * set with one row is required.
     */
    int[][][] colorSets;
    boolean allUnlocked = true;

    CustomColorStore colorPalette;

    /**
     * Step used while the spacing is unmeasured: screen width divided by 2.64, e.g. 1080 px gives
     * 409.
     */
    static final int defaultItemWidth = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 2.64f);
    /**
     * Static, so once measured it is shared by every adapter instance and later adapters skip
     * measuring.
     */
    static int itemSpacing;
    View[] firstItemViews;
    RecyclerView recyclerView;
    /**
     * Sign of the last click's move: -1, 0 or 1.
     */
    int scrollDirection;
    /**
     * Position of the last clicked unlocked item; updateColorSet writes to this slot.
     */
    int lastClickedPosition;
    boolean userCustomEnabled;


    public ColorSetAdapter(ColorActivity colorActivity, ColorSetSelectListener listener, int[][][] colorSets) {
        activity = colorActivity;
        this.listener = listener;
        this.colorSets = colorSets;
        if(itemSpacing == 0) {
            firstItemViews = new View[2];
        }
        colorPalette = new CustomColorStore(activity);
    }

    public int[][] getColorSet(int position) {
        return colorSets[position];
    }

    /**
     * Returns the signed distance between neighbors: the measured spacing if known, else the
     * default width, times scrollDirection. E.g. spacing 400 after a click to the left gives -400;
     * before any click it is 0.
     */
    public int getItemWidth() {
        if(itemSpacing == 0 && firstItemViews != null && firstItemViews[0] != null) {
            Rect leftBounds = new Rect();
            firstItemViews[0].getGlobalVisibleRect(leftBounds);
            Rect rightBounds = new Rect();
            firstItemViews[1].getGlobalVisibleRect(rightBounds);
            // Measured between the on-screen left edges of items 0 and 1; a zero result keeps the
            // views for a later try.
            itemSpacing = rightBounds.left - leftBounds.left;
            if(itemSpacing != 0) {
                firstItemViews[1] = null;
                firstItemViews[0] = null;
                firstItemViews = null;
            }
        }
        return (itemSpacing > 0 ? itemSpacing : defaultItemWidth) * scrollDirection;
    }

    public void unlockAll() {
        allUnlocked = true;
        notifyDataSetChanged();
    }

    @Override
    public ColorSetViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new ColorSetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_set, parent, false));
    }

    @Override
    public void onBindViewHolder(final ColorSetViewHolder holder, int position) {
        holder.colorSetLayout.setColor(colorSets[position]);
        holder.colorSetLayout.setUserCustom(userCustomEnabled);
        // The first two sets are always free; the rest need allUnlocked.
        final boolean isUnlocked = position <= 1 || allUnlocked;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isUnlocked) {
                    GalleryLayoutManager layoutManager = (GalleryLayoutManager) recyclerView.getLayoutManager();
                    // Clamped at 0 in case the selected position is negative.
                    int fromIndex = Math.max(0, layoutManager.getCurSelectedPosition());
                    // Read at click time, since the item's position can change after binding.
                    int toIndex = holder.getAdapterPosition();
                    DebugLog.debug(fromIndex + " >> " + toIndex + " | " + itemSpacing);
                    // E.g. a click moving from 2 to 5 gives 1, from 5 to 2 gives -1.
                    scrollDirection = (int)Math.signum(toIndex - fromIndex);
                    listener.onColorSetSelected(colorSets[toIndex]);
                    recyclerView.smoothScrollToPosition(holder.getAdapterPosition());
                    lastClickedPosition = holder.getAdapterPosition();
                } else {
                    new UnlockDialog(activity, new DiamondConsumeListener() {
                        @Override
                        public void onDiamondConsume() {
                            activity.unlockAllColors();
                        }
                    }, "allcolors").show();
                }
            }
        });
        holder.colorSetLayout.setLockVisible(!isUnlocked);

        // Keeps the views bound at positions 0 and 1 for measuring the spacing.
        if(itemSpacing == 0 && position < 2 && firstItemViews != null)
            firstItemViews[position] = holder.colorSetLayout;
    }

    public void setColorSets(int[][][] colorSets, boolean allUnlocked) {
        this.colorSets = colorSets;
        userCustomEnabled = false;
        // Leaves custom mode; when the first row of the first set holds a single color, every set
        // is shown unlocked regardless of the flag.
        this.allUnlocked = colorSets[0][0].length == 1 || allUnlocked;
        notifyDataSetChanged();
    }

    public void setUserCustom(boolean userCustom) {
        if(userCustomEnabled != userCustom) {
            userCustomEnabled = userCustom;
            if(userCustom) {
                // Entering custom mode swaps in the stored palette; leaving it keeps the current
                // sets until setColorSets is called.
                colorSets = colorPalette.getColors();
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return colorSets.length;
    }

    /**
     * Only in custom mode: replaces the set at the last clicked position, saves it to the palette
     * at that index and redraws that item.
     */
    public void updateColorSet(int[][] colorSet) {
        if(userCustomEnabled) {
            colorSets[lastClickedPosition] = colorSet;
            colorPalette.saveGroup(lastClickedPosition, colorSet);
            notifyItemChanged(lastClickedPosition);
        }
    }

    static class ColorSetViewHolder extends RecyclerView.ViewHolder {
        ColorSetLayout colorSetLayout;
        public ColorSetViewHolder(View itemView) {
            super(itemView);
            // The item layout's root view must be a ColorSetLayout, or this cast fails.
            this.colorSetLayout = (ColorSetLayout) itemView;
        }
    }

    interface ColorSetSelectListener {
        public void onColorSetSelected(int[][] colors);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for the click handler's layout manager and scrolling; cleared again on detach.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }
}
