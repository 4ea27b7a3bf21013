/*
 * Fills a PhotoAdapter.ViewHolder's imageView with the SimpleDraweeView whose id is im, and fails
 * at once if that view is absent or of another type. unbind nulls the field and throws if called a
 * second time.
 */
package com.fennolor.colorfit.mandala.coloring.book.photo;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennolor.colorfit.mandala.coloring.book.R;

public class PhotoAdapter$ViewHolder_ViewBinding implements Unbinder {

  private PhotoAdapter.ViewHolder target;

  @UiThread
  public PhotoAdapter$ViewHolder_ViewBinding(PhotoAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.im, "field 'imageView'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    PhotoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
