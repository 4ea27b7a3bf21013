/*
 * Binds ColorActivity's view fields by id after the parent binding's constructor has run, and
 * clears them again in unbind. The binding keeps its target only between the constructor and
 * unbind. Unbind empties this class's fields and then lets the parent clear its own; a second
 * unbind throws.
 */
package com.fennolor.colorfit.mandala.coloring.book.color;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.ToolbarActivity_ViewBinding;
import com.fennolor.colorfit.mandala.coloring.book.widget.InterceptCoordinatorLayout;
import com.github.clans.fab.FloatingActionMenu;
import com.ixtafen.paintboard.PaintBoard;

/**
 * Finds ColorActivity's views in activity_color. The fields marked @Nullable are looked up
 * optionally (they exist only in some layouts); every other lookup throws when its view is absent.
 */
public class ColorActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private ColorActivity target;

  @UiThread
  public ColorActivity_ViewBinding(ColorActivity target) {
    // With no source given, lookups search the window's decor view, so any view in the whole
    // window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ColorActivity_ViewBinding(ColorActivity target, View source) {
    // The parent runs first, so its bindings are made before the ones below.
    super(target, source);

    this.target = target;

    // The quoted field name goes into the error message that a required lookup raises when the id
    // is missing or the view has another type.
    target.colorAnimateView = Utils.findRequiredViewAsType(source, R.id.animateColorView, "field 'colorAnimateView'", ColorAnimateView.class);
    // An optional lookup leaves the field null when this layout has no such view, so code reading
    // colorAnimateView2 must check for null. The same holds for paintTool2, bucketColor2 and
    // sideBar.
    target.colorAnimateView2 = Utils.findOptionalViewAsType(source, R.id.animateColorView2, "field 'colorAnimateView2'", ColorAnimateView.class);
    target.hideClickView = Utils.findRequiredViewAsType(source, R.id.hideClickView, "field 'hideClickView'", View.class);
    target.helpClick = Utils.findRequiredViewAsType(source, R.id.help_click, "field 'helpClick'", View.class);
    target.helpSlide = Utils.findRequiredViewAsType(source, R.id.help_slide, "field 'helpSlide'", View.class);
    target.colorTheme = Utils.findRequiredViewAsType(source, R.id.colorTheme, "field 'colorTheme'", View.class);
    target.colorGradient = Utils.findRequiredViewAsType(source, R.id.colorGradient, "field 'colorGradient'", View.class);
    target.colorSolid = Utils.findRequiredViewAsType(source, R.id.colorSolid, "field 'colorSolid'", View.class);
    target.colorAdd = Utils.findRequiredViewAsType(source, R.id.colorAdd, "field 'colorAdd'", View.class);
    target.actionMenu = Utils.findRequiredViewAsType(source, R.id.action_menu, "field 'actionMenu'", FloatingActionMenu.class);
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.viewAnimator, "field 'viewAnimator'", ViewAnimator.class);
    // The layout must hold a PaintBoard, or a subclass of it, under this id, or binding fails
    // here.
    target.paintBoard = Utils.findRequiredViewAsType(source, R.id.paintBoard, "field 'paintBoard'", PaintBoard.class);
    target.tintView = Utils.findRequiredViewAsType(source, R.id.tintView, "field 'tintView'", TintView.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.viewSwitcher, "field 'viewSwitcher'", ViewSwitcher.class);
    target.colorSetLayout = Utils.findRequiredViewAsType(source, R.id.colorSet, "field 'colorSetLayout'", ColorSetLayout.class);
    target.mask = Utils.findRequiredViewAsType(source, R.id.mask, "field 'mask'", View.class);
    target.paintToolParent = Utils.findRequiredViewAsType(source, R.id.paintToolParent, "field 'paintToolParent'", View.class);
    target.paintTool2 = Utils.findOptionalViewAsType(source, R.id.paintTool2, "field 'paintTool2'", ImageView.class);
    // paintTool is required, although paintTool2 beside it is optional.
    target.paintTool = Utils.findRequiredViewAsType(source, R.id.paintTool, "field 'paintTool'", ImageView.class);
    target.brushAdjustPreview = Utils.findRequiredViewAsType(source, R.id.brushAdjustPreview, "field 'brushAdjustPreview'", BrushAdjustPreview.class);
    target.bucketColor = Utils.findRequiredViewAsType(source, R.id.bucketColor, "field 'bucketColor'", ColorCellView.class);
    target.bucketColor2 = Utils.findOptionalViewAsType(source, R.id.bucketColor2, "field 'bucketColor2'", ColorCellView.class);
    target.paintToolContainer = Utils.findRequiredViewAsType(source, R.id.paintToolContainer, "field 'paintToolContainer'", RecyclerView.class);
    // The field is named rootView but is bound to the coordinator id; the quoted name is the
    // field's, not the view's.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'rootView'", ViewGroup.class);
    target.interceptCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.interceptLayout, "field 'interceptCoordinatorLayout'", InterceptCoordinatorLayout.class);
    target.sideBar = Utils.findOptionalViewAsType(source, R.id.side_bar, "field 'sideBar'", View.class);
    target.gestureDetectFrameLayout = Utils.findRequiredViewAsType(source, R.id.gestureFrame, "field 'gestureDetectFrameLayout'", GestureDetectFrameLayout.class);
    target.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", TextView.class);
    target.colorSetContainer = Utils.findRequiredViewAsType(source, R.id.color_set_container, "field 'colorSetContainer'", RecyclerView.class);
    target.bottomMask = Utils.findRequiredViewAsType(source, R.id.bottom_mask, "field 'bottomMask'", View.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", View.class);
    target.opaqueSeekbar = Utils.findRequiredViewAsType(source, R.id.opaque_seekbar, "field 'opaqueSeekbar'", SeekBar.class);
    // Both seek bars are required, so a layout without them fails at bind time rather than when
    // the sliders are first used.
    target.sizeSeekbar = Utils.findRequiredViewAsType(source, R.id.size_seekbar, "field 'sizeSeekbar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    ColorActivity target = this.target;
    // Reading and checking the stored target first makes a repeated unbind fail loudly instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer keeps the
    // activity reachable.
    this.target = null;

    // Every field bound above is set to null here, optional ones included, so the activity holds
    // no views after unbind.
    target.colorAnimateView = null;
    target.colorAnimateView2 = null;
    target.hideClickView = null;
    target.helpClick = null;
    target.helpSlide = null;
    target.colorTheme = null;
    target.colorGradient = null;
    target.colorSolid = null;
    target.colorAdd = null;
    target.actionMenu = null;
    target.viewAnimator = null;
    target.paintBoard = null;
    target.tintView = null;
    target.viewSwitcher = null;
    target.colorSetLayout = null;
    target.mask = null;
    target.paintToolParent = null;
    target.paintTool2 = null;
    target.paintTool = null;
    target.brushAdjustPreview = null;
    target.bucketColor = null;
    target.bucketColor2 = null;
    target.paintToolContainer = null;
    target.rootView = null;
    target.interceptCoordinatorLayout = null;
    target.sideBar = null;
    target.gestureDetectFrameLayout = null;
    target.help = null;
    target.colorSetContainer = null;
    target.bottomMask = null;
    target.progressBar = null;
    target.opaqueSeekbar = null;
    target.sizeSeekbar = null;

    // The parent clears its own fields last, the reverse of the binding order in the constructor.
    super.unbind();
  }
}
