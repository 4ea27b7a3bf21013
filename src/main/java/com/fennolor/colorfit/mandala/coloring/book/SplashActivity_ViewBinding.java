/*
 * Binds SplashActivity's reveal field to its RevealImageView and nulls it on unbind. The caller
 * supplies the root view to search, and a missing or wrongly typed view makes binding fail.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennolor.colorfit.mandala.coloring.book.widget.RevealImageView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.reveal = Utils.findRequiredViewAsType(source, R.id.reveal, "field 'reveal'", RevealImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reveal = null;
  }
}
