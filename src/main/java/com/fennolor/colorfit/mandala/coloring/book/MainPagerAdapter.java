/*
 * Supplies one or two grid pages to the home screen's ViewPager. Each page is a two-column
 * RecyclerView subscribed to a PageDataSource query. Every emission of the query replaces the
 * grid's adapter, and the subscription rides in the view's tag until destroyItem ends it. Live
 * pages are kept by position so refresh can redraw them, and the page count follows showMyWork.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;
import com.fennolor.colorfit.mandala.coloring.book.data.repository.PageDataSource;

import io.realm.RealmResults;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * The home screen's pages: the catalogue grid, and the user's own works once asked for
 * (setShowMyWork). Each grid follows its store query, so pages added to the store show up.
 */
public class MainPagerAdapter extends PagerAdapter {

    private final MainActivity activity;
    private final PageDataSource dataSource;
    /**
     * Only pages between instantiateItem and destroyItem are held, keyed by their position.
     */
    private final SparseArray<RecyclerView> pages = new SparseArray<>();
    private boolean showMyWork;

    public MainPagerAdapter(MainActivity activity) {
        this.activity = activity;
        this.dataSource = PageDataSource.getInstance(activity);
    }

    public void setShowMyWork(boolean showMyWork) {
        // No change means no redraw and no relinking of the tabs.
        if (this.showMyWork != showMyWork) {
            this.showMyWork = showMyWork;
            notifyDataSetChanged();
            // The tabs were linked without following this adapter, so they are refilled from it.
            activity.tabLayout.setupWithViewPager(activity.viewPager, false);
        }
    }

    /** Whether the user is at home, on the page of their own works. */
    public boolean isAtHome() {
        // Position 1 is the works page; with showMyWork off, the pager holds position 0 alone.
        return showMyWork && activity.viewPager.getCurrentItem() == 1;
    }

    /** Redraws the grids, e.g. for snapshots changed on the colouring screen. */
    public void refresh() {
        for (int i = 0; i < pages.size(); i++) {
            RecyclerView.Adapter adapter = pages.valueAt(i).getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // Position 0 is the catalogue and position 1 the user's works, so switching showMyWork off
        // drops the works page.
        return showMyWork ? 2 : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(position == 0 ? R.string.tab_pages : R.string.tab_my_work);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final RecyclerView recyclerView = new RecyclerView(activity);
        // Two columns; spans are set per item once the data arrives.
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        Observable<RealmResults<Artwork>> query = position == 0 ? dataSource.getPages() : dataSource.getMyWorkPages();
        Subscription subscription = query.subscribe(new Action1<RealmResults<Artwork>>() {
            @Override
            public void call(RealmResults<Artwork> artworks) {
                // An empty result leaves the grid blank rather than holding an adapter with no
                // rows.
                if (artworks.isEmpty()) {
                    recyclerView.setAdapter(null);
                    return;
                }
                // A new adapter is made for each emission, so the grid always shows the latest
                // results.
                final NewPageAdapter adapter = new NewPageAdapter(activity, artworks);
                // A date divider takes the whole row.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return adapter.getSpanSize(position);
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        });
        // The tag keeps the subscription with its view so destroyItem can unsubscribe; without it,
        // the query would keep updating a detached grid.
        recyclerView.setTag(subscription);
        container.addView(recyclerView);
        pages.put(position, recyclerView);
        return recyclerView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        RecyclerView recyclerView = (RecyclerView) object;
        ((Subscription) recyclerView.getTag()).unsubscribe();
        container.removeView(recyclerView);
        // Dropped from pages so refresh no longer touches it.
        pages.remove(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object returned by instantiateItem is the view itself.
        return view == object;
    }
}
