/*
 * Lists the user's pages in a two-column grid, fed by a subscription to PageRepository's my-work
 * results. Each emission swaps in a new adapter over the latest results and toggles the
 * empty-state text. The subscription lives from onCreate to onDestroy.
 */
package com.fennolor.colorfit.mandala.coloring.book.work;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennolor.colorfit.mandala.coloring.book.BasePageAdapter;
import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.ToolbarActivity;
import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;
import com.fennolor.colorfit.mandala.coloring.book.data.repository.PageRepository;

import butterknife.ButterKnife;

import io.realm.RealmResults;

import rx.Subscription;
import rx.functions.Action1;

/** The user's saved pages, newest first; a tap opens one to go on colouring. */
public class MyWorkActivity extends ToolbarActivity {

    private Subscription subscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        final View empty = findViewById(R.id.text);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        subscription = PageRepository.getInstance().getMyWorkPages().subscribe(new Action1<RealmResults<Artwork>>() {
            @Override
            public void call(RealmResults<Artwork> artworks) {
                // The empty text shows only when the results hold no page; the grid still gets an
                // adapter either way.
                empty.setVisibility(artworks.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setAdapter(new BasePageAdapter<BasePageAdapter.ViewHolder>(MyWorkActivity.this, artworks) {
                    @Override
                    public BasePageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        // Items are inflated from item_my_work unattached, since RecyclerView adds
                        // them itself.
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_work, parent, false);
                        BasePageAdapter.ViewHolder holder = new BasePageAdapter.ViewHolder(view);
                        // Binds the holder's ButterKnife-annotated fields to this item view.
                        ButterKnife.bind(holder, view);
                        return holder;
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops later emissions from replacing the adapter of
        // a destroyed screen.
        subscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_work;
    }
}
