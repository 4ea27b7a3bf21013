/*
 * Binds PhotoActivity's recyclerView, viewStub and progress fields to views found by id in source,
 * and clears them again on unbind. Each lookup is required, so a missing id or a view of the wrong
 * type fails at bind time rather than later.
 */
package com.fennolor.colorfit.mandala.coloring.book.photo;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.ToolbarActivity_ViewBinding;

public class PhotoActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private PhotoActivity target;

  @UiThread
  public PhotoActivity_ViewBinding(PhotoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.viewStub = Utils.findRequiredViewAsType(source, R.id.viewStub, "field 'viewStub'", ViewStub.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  @Override
  public void unbind() {
    PhotoActivity target = this.target;
    // A second unbind throws rather than doing nothing; this class's fields are cleared before the
    // parent's unbind runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.viewStub = null;
    target.progress = null;

    super.unbind();
  }
}
