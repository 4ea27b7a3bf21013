/*
 * Lists artworks in a two-column grid, with a full-width divider row wherever the creation month
 * changes between neighbours. The constructor builds two maps once: divider positions to labels,
 * and artwork positions to data indices. getItemCount, getItemViewType and getDataPosition all
 * read these maps. Dividers have view type 2 and artworks type 1.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class NewPageAdapter extends BasePageAdapter<NewPageAdapter.ViewHolder> {
  private SparseArrayCompat<String> dateHeaders = new SparseArrayCompat<>();
  private SparseIntArray itemPositions = new SparseIntArray();

  public NewPageAdapter(BasePresenterActivity activity, List<Artwork> data) {
    super(activity, data);

    dateHeaders.clear();
    itemPositions.clear();

    // Expects at least one artwork, because the first element is read unconditionally and always
    // sits at position 0 with no divider before it.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(data.get(0).createdAt);
    int oldMonth = calendar.get(Calendar.MONTH);

    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM");
    itemPositions.put(0, 0);

    int pos = 0;
    // Only the month field is compared. Example: items 0 and 1 from March and item 2 from April
    // put item 0 at 0, item 1 at 1, a divider at 2 and item 2 at 3, for a count of 4.
    for (int i = 1; i < data.size(); i++) {
      calendar.setTimeInMillis(data.get(i).createdAt);
      int newMonth = calendar.get(Calendar.MONTH);
      if (newMonth != oldMonth) {
        dateHeaders.put(++pos, formatter.format(calendar.getTime()));
        pos++;
        oldMonth = newMonth;
      } else {
        pos++;
      }
      itemPositions.put(pos, i);
    }

    // Replaces each yyyy.MM label with a countdown in position order: with three dividers they
    // read "-  03  -", "-  02  -", "-  01  -".
    for (int i = 0; i < dateHeaders.size(); i++) {
      dateHeaders.setValueAt(i, String.format("-  %02d  -", dateHeaders.size() - i));
    }
  }

  @Override
  protected int getDataPosition(int position) {
    // Positions that are not artwork rows are absent from the map and give 0.
    return itemPositions.get(position);
  }

  @Override
  public int getItemCount() {
    return super.getItemCount() + dateHeaders.size();
  }

  @Override
  public int getItemViewType(int position) {
    return dateHeaders.indexOfKey(position) >= 0 ? 2 : 1;
  }

  public int getSpanSize(int position) {
    return getItemViewType(position) != 1 ? 2 : 1;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    if (getItemViewType(position) == 1) {
      super.onBindViewHolder(holder, position);

      final Artwork artwork = getItem(position);
      // The new badge shows only on the first three positions, and only while the artwork has no
      // snapshot path.
      holder.newBadge.setVisibility(position < 3 && TextUtils.isEmpty(artwork.snapshotPath) ? View.VISIBLE : View.GONE);
      boolean isAd = "ad".equalsIgnoreCase(artwork.uid);
      holder.adBadge.setVisibility(isAd ? View.VISIBLE : View.GONE);
      if (isAd) {
        // An item whose uid is "ad" in any letter case opens the rate intent and records its name
        // with value 1 in the listAdWeight preferences.
        holder.im.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            activity.startActivity(AppUtils.buildRateIntent(activity, artwork.name));
            activity.getSharedPreferences("listAdWeight", Activity.MODE_PRIVATE).edit().putInt(artwork.name, 1).apply();
          }
        });
      }
    } else {
      holder.dateDivider.setText(dateHeaders.get(position));
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    int id = viewType == 1 ? R.layout.item_artwork : R.layout.item_date_divider;
    return new ViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(id, parent, false));
  }

  static class ViewHolder extends BasePageAdapter.ViewHolder {
    /**
     * Nullable because each of the two layouts holds only some of these views.
     */
    @BindView(R.id.new_) @Nullable View newBadge;
    @BindView(R.id.ad) @Nullable View adBadge;
    @BindView(R.id.date) @Nullable TextView dateDivider;

    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
