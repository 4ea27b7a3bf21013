/*
 * Adds the NewPageAdapter holder's badge and date views on top of the base holder bindings. Any of
 * them may be absent from the inflated layout, in which case the field stays null instead of
 * binding failing.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

public class NewPageAdapter$ViewHolder_ViewBinding extends BasePageAdapter$ViewHolder_ViewBinding {
  private NewPageAdapter.ViewHolder holder;

  @UiThread
  public NewPageAdapter$ViewHolder_ViewBinding(NewPageAdapter.ViewHolder holder, View source) {
    super(holder, source);

    this.holder = holder;

    holder.newBadge = source.findViewById(R.id.new_);
    holder.adBadge = source.findViewById(R.id.ad);
    holder.dateDivider = Utils.findOptionalViewAsType(source, R.id.date, "field 'dateDivider'", TextView.class);
  }
}
