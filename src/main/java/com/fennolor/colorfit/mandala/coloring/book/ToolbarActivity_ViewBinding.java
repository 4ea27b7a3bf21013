/*
 * Binds ToolbarActivity's toolbar field to the view with the toolbar id and clears it on unbind.
 * The lookup is optional, so a layout without a toolbar leaves the field null instead of failing.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ToolbarActivity_ViewBinding implements Unbinder {
  private ToolbarActivity target;

  @UiThread
  public ToolbarActivity_ViewBinding(ToolbarActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToolbarActivity_ViewBinding(ToolbarActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ToolbarActivity target = this.target;
    // A second unbind throws, since the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
