package com.fennolor.colorfit.mandala.coloring.book;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

public class BasePageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BasePageAdapter.ViewHolder target;

  @UiThread
  public BasePageAdapter$ViewHolder_ViewBinding(BasePageAdapter.ViewHolder target, View source) {
    this.target = target;

    // A plain lookup: rows without a page image (the date dividers) share the holder class.
    target.im = source.findViewById(R.id.im);
  }

  @CallSuper
  @Override
  public void unbind() {
    BasePageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.im = null;
  }
}
