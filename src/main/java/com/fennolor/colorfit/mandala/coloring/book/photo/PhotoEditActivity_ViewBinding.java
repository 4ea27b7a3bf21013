/*
 * Binds PhotoEditActivity's image field to the GestureCropImageView2 whose id is image, and fails
 * at bind time if that view is absent or of another type. unbind nulls the field before the
 * parent's unbind runs, and throws if called twice.
 */
package com.fennolor.colorfit.mandala.coloring.book.photo;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.ToolbarActivity_ViewBinding;
import com.ixtafen.widget.GestureCropImageView2;

public class PhotoEditActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private PhotoEditActivity target;

  @UiThread
  public PhotoEditActivity_ViewBinding(PhotoEditActivity target, View source) {
    super(target, source);

    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", GestureCropImageView2.class);
  }

  @Override
  public void unbind() {
    PhotoEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;

    super.unbind();
  }
}
