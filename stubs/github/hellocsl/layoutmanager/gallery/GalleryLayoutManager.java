// Stand-in for github.hellocsl.layoutmanager.gallery.GalleryLayoutManager (GalleryLayoutManager
// library, not served here): a horizontal RecyclerView layout manager for items of one size. The
// item at the centre is the selected one; scrolling snaps an item to the centre, and the listener
// hears of a new selection when scrolling stops.
package github.hellocsl.layoutmanager.gallery;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class GalleryLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Only HORIZONTAL is defined here; the real class also has VERTICAL. A manager made with any
     * other orientation here cannot scroll at all, since canScrollVertically is not overridden and
     * canScrollHorizontally is false.
     */
    public static final int HORIZONTAL = 0;

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    private final int orientation;
    private int scrollX;
    private int itemWidth;
    private int curSelectedPosition;
    private int notifiedPosition = RecyclerView.NO_POSITION;
    private OnItemSelectedListener onItemSelectedListener;

    /** Only HORIZONTAL is laid out. */
    public GalleryLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public int getCurSelectedPosition() {
        return curSelectedPosition;
    }

    /** Sets this as the RecyclerView's layout manager, with centre snapping. */
    public void attach(final RecyclerView recyclerView) {
        // Only this one-argument attach exists here. The real class also has attach(recyclerView,
        // selectedPosition) to start at a given item, and setItemTransformer to change each item
        // as it scrolls.
        recyclerView.setLayoutManager(this);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && curSelectedPosition != notifiedPosition
                        && onItemSelectedListener != null && getItemCount() > 0) {
                    notifiedPosition = curSelectedPosition;
                    onItemSelectedListener.onItemSelected(rv, findViewByPosition(curSelectedPosition), curSelectedPosition);
                }
            }
        });
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0) {
            return 0;
        }
        int old = scrollX;
        scrollX = Math.max(0, Math.min(scrollX + dx, (getItemCount() - 1) * itemWidth));
        fill(recycler);
        return scrollX - old;
    }

    /** Lays out the items that show, item i's centre being i item widths right of scrollX. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count > 0) {
            int selected = Math.min(curSelectedPosition, count - 1);
            View probe = recycler.getViewForPosition(selected);
            addView(probe);
            measureChildWithMargins(probe, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) probe.getLayoutParams();
            itemWidth = Math.max(1, getDecoratedMeasuredWidth(probe) + lp.leftMargin + lp.rightMargin);
            int itemHeight = getDecoratedMeasuredHeight(probe) + lp.topMargin + lp.bottomMargin;
            scrollX = Math.max(0, Math.min(scrollX, (count - 1) * itemWidth));

            int start = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - itemWidth) / 2 - scrollX;
            int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
            for (int i = Math.max(0, -start / itemWidth - 1); i < count; i++) {
                int left = start + i * itemWidth;
                if (left >= getWidth()) {
                    break;
                }
                if (left + itemWidth <= 0 && i != selected) {
                    continue;
                }
                View view = probe;
                if (i != selected) {
                    view = recycler.getViewForPosition(i);
                    addView(view);
                    measureChildWithMargins(view, 0, 0);
                }
                layoutDecoratedWithMargins(view, left, top, left + itemWidth, top + itemHeight);
            }
            curSelectedPosition = Math.round(scrollX / (float) itemWidth);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return new PointF(Math.signum(targetPosition * itemWidth - scrollX), 0);
    }

    /** Scrolls until the item is at the centre. */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
