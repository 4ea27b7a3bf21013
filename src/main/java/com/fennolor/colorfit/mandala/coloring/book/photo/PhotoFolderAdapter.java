/*
 * Lists image folders for the folder panel; each row shows the folder's name and its first image
 * as a thumbnail. setFolders takes two maps keyed by bucket id and copies their keys into an
 * array, so that row positions map to folders. A tap hands the folder's name and its full path
 * list to the listener.
 */
package com.fennolor.colorfit.mandala.coloring.book.photo;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennolor.colorfit.mandala.coloring.book.R;

import java.io.File;
import java.util.List;

public class PhotoFolderAdapter extends RecyclerView.Adapter<PhotoFolderAdapter.ViewHolder> {

  /**
   * Null until setFolders is called. Binding is still possible before then because the initial
   * names map is empty, so getItemCount returns 0 and no row binds.
   */
  long[] keys;
  LongSparseArray<String> names = new LongSparseArray<>();
  LongSparseArray<List<String>> folderPaths = new LongSparseArray<>();
  FolderClickListener listener;

  @Override
  public void onBindViewHolder(ViewHolder holder, int i) {
    final long key = keys[i];
    final String name = names.get(key);
    holder.name.setText(name);
    // Assumes every folder has at least one path, which PhotoActivity's onLoadFinished ensures.
    String thumb = folderPaths.get(key).get(0);
    holder.thumb.setImageURI(Uri.fromFile(new File(thumb)));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onFolderClick(name, folderPaths.get(key));
        }
      }
    });
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photo_folder, viewGroup, false));
  }

  @Override
  public int getItemCount() {
    return names.size();
  }

  public void setFolders(LongSparseArray<String> names, LongSparseArray<List<String>> folderPaths) {
    // Keeps the caller's maps themselves, not copies of them.
    this.names = names;
    this.folderPaths = folderPaths;
    // LongSparseArray keeps its keys in ascending order, so rows follow bucket id order, not name
    // or date.
    this.keys = new long[names.size()];
    for (int i = 0; i < names.size(); i++) {
      keys[i] = names.keyAt(i);
    }
    notifyDataSetChanged();
  }

  public void setFolderClickListener(FolderClickListener listener) {
    this.listener = listener;
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.thumb) ImageView thumb;
    @BindView(R.id.name) TextView name;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public interface FolderClickListener {
    void onFolderClick(String name, List<String> paths);
  }
}
