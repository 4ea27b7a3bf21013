/*
 * Binds the activity's remind field to its view after the parent class's bindings, and clears it
 * again on unbind.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

public class ImportActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private ImportActivity target;

  @UiThread
  public ImportActivity_ViewBinding(ImportActivity target) {
    // Without a given root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportActivity_ViewBinding(ImportActivity target, View source) {
    super(target, source);

    this.target = target;

    target.remind = Utils.findRequiredViewAsType(source, R.id.remind, "field 'remind'", TextView.class);
  }

  @Override
  public void unbind() {
    ImportActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remind = null;

    super.unbind();
  }
}
