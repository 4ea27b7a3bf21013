/*
 * Connects MainActivity's six view fields to the views with matching ids in its layout and clears
 * them again on unbind. The one-argument constructor searches the window's decor view, and the
 * other searches any given root. Each lookup is required, so a missing view or one of the wrong
 * class makes binding fail instead of leaving the field null.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennolor.colorfit.mandala.coloring.book.widget.InterceptCoordinatorLayout;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Needs the activity's content view to be set already, since the decor view is what gets
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.interceptLayout = Utils.findRequiredViewAsType(source, R.id.interceptLayout, "field 'interceptLayout'", InterceptCoordinatorLayout.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.actionMenu = Utils.findRequiredViewAsType(source, R.id.action_menu, "field 'actionMenu'", FloatingActionMenu.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MainActivity target = this.target;
    // unbind works once; the target is nulled first, so a second call throws rather than clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.toolbarLayout = null;
    target.interceptLayout = null;
    target.progress = null;
    target.actionMenu = null;
  }
}
