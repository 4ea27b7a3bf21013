/*
 * Feeds the picker grid: an optional camera tile at position 0, followed by one thumbnail per
 * path. Thumbnails load through Fresco, decoded down to a third of the screen width. A tap on a
 * photo passes its path to the listener, and a tap on the camera tile goes through
 * PhotoCameraPermissions.
 */
package com.fennolor.colorfit.mandala.coloring.book.photo;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fennolor.colorfit.mandala.coloring.book.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

  /**
   * Owned by the adapter: setPaths replaces its contents, never the list itself.
   */
  List<String> paths = new ArrayList<>();
  PhotoActivity activity;
  PhotoClickListener listener;
  int thumbSize;
  boolean showCamera;

  public PhotoAdapter(PhotoActivity activity, boolean showCamera, PhotoClickListener listener) {
    this.activity = activity;
    this.listener = listener;
    this.showCamera = showCamera;
    // Square edge used for decoding: on a 1080-pixel-wide screen, 1080 / 3 = 360, which matches
    // the three-column grid.
    thumbSize = activity.getResources().getDisplayMetrics().widthPixels / 3;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int i) {
    if (showCamera && i == 0) {
      holder.imageView.setImageResource(R.drawable.ic_camera_tile);
      holder.imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PhotoCameraPermissions.openCameraWithCheck(activity);
        }
      });
    } else {
      // Shifts past the camera tile: with the tile shown, position 5 reads paths[4]; without it,
      // positions map straight to indices.
      int index = showCamera ? i - 1 : i;
      final String path = paths.get(index);
      ImageRequest request = ImageRequestBuilder
          .newBuilderWithSource(Uri.fromFile(new File(path)))
          .setResizeOptions(new ResizeOptions(thumbSize, thumbSize))
          .build();
      // Passing the old controller lets a recycled view reuse it rather than build fresh state on
      // each bind.
      PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
          .setOldController(holder.imageView.getController())
          .setImageRequest(request)
          .build();
      holder.imageView.setController(controller);
      holder.imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onPhotoClick(path);
        }
      });
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photo, viewGroup, false);
    return new ViewHolder(view);
  }

  @Override
  public int getItemCount() {
    // One extra slot holds the camera tile, so with no paths and showCamera true the grid shows
    // just the tile.
    return paths.size() + (showCamera ? 1 : 0);
  }

  /**
   * Copies the entries, so the caller may pass a list it keeps using, such as a folder's list from
   * PhotoFolderAdapter.
   */
  public void setPaths(List<String> paths) {
    this.paths.clear();
    this.paths.addAll(paths);
    notifyDataSetChanged();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.im) SimpleDraweeView imageView;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  interface PhotoClickListener {
    void onPhotoClick(String path);
  }
}
