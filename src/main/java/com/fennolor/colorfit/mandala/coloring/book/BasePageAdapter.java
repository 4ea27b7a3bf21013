package com.fennolor.colorfit.mandala.coloring.book;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennolor.colorfit.mandala.coloring.book.color.ColorActivity;
import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;

import java.io.File;
import java.util.List;

/**
 * A grid of pages: each shows the user's snapshot once coloured, else its thumbnail, and a tap
 * opens it for colouring. Subclasses may put other rows between the pages (getDataPosition).
 */
public abstract class BasePageAdapter<VH extends BasePageAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final BasePresenterActivity activity;
    private final List<Artwork> data;

    public BasePageAdapter(BasePresenterActivity activity, List<Artwork> data) {
        this.activity = activity;
        this.data = data;
    }

    /** The index in the data of the page shown at this adapter position. */
    protected int getDataPosition(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public Artwork getItem(int position) {
        return data.get(getDataPosition(position));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final Artwork artwork = getItem(position);
        ((SimpleDraweeView) holder.im).setImageURI(TextUtils.isEmpty(artwork.snapshotPath)
                ? Uri.parse(artwork.thumbUri) : Uri.fromFile(new File(artwork.snapshotPath)));
        holder.im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorActivity.start(activity, artwork.uid);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.im) @Nullable View im;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
