/*
 * Binds DrawActivity's annotated view fields: after the toolbar superclass binds its own, the
 * constructor looks up each required view by id in the source view. unbind nulls those same fields
 * and then delegates to the superclass.
 */
package com.fennolor.colorfit.mandala.coloring.book.create;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.ToolbarActivity_ViewBinding;
import com.fennolor.colorfit.mandala.coloring.book.widget.InterceptCoordinatorLayout;

public class DrawActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private DrawActivity target;

  @UiThread
  public DrawActivity_ViewBinding(DrawActivity target, View source) {
    super(target, source);

    this.target = target;

    // The four fields declared as plain View use findRequiredView with no type check; the others
    // are checked against their declared class.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.pen = Utils.findRequiredView(source, R.id.pen, "field 'pen'");
    target.eraser = Utils.findRequiredView(source, R.id.eraser, "field 'eraser'");
    target.drawView = Utils.findRequiredViewAsType(source, R.id.drawView, "field 'drawView'", DrawView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.interceptCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.interceptLayout, "field 'interceptCoordinatorLayout'", InterceptCoordinatorLayout.class);
    target.penProgress = Utils.findRequiredViewAsType(source, R.id.pen_progress, "field 'penProgress'", TextView.class);
    target.helpClick = Utils.findRequiredView(source, R.id.help_click, "field 'helpClick'");
  }

  @Override
  public void unbind() {
    DrawActivity target = this.target;
    // target also serves as the bound marker. It is cleared before the fields, so a second unbind
    // throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.pen = null;
    target.eraser = null;
    target.drawView = null;
    target.progressBar = null;
    target.interceptCoordinatorLayout = null;
    target.penProgress = null;
    target.helpClick = null;

    super.unbind();
  }
}
