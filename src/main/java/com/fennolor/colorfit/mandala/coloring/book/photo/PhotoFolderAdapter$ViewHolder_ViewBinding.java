/*
 * Fills a PhotoFolderAdapter.ViewHolder's thumb and name fields with the ImageView and TextView
 * found by id. Each lookup fails at once if its view is absent or of the wrong type. unbind nulls
 * both fields and throws if the binding was already cleared.
 */
package com.fennolor.colorfit.mandala.coloring.book.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennolor.colorfit.mandala.coloring.book.R;

public class PhotoFolderAdapter$ViewHolder_ViewBinding implements Unbinder {

  private PhotoFolderAdapter.ViewHolder target;

  @UiThread
  public PhotoFolderAdapter$ViewHolder_ViewBinding(PhotoFolderAdapter.ViewHolder target, View source) {
    this.target = target;

    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    PhotoFolderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
    target.name = null;
  }
}
