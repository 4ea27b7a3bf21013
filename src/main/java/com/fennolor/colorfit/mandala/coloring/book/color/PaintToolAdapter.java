/*
 * Position 0 is the bucket and position n holds brush n − 1. That same index is used into both
 * BRUSH_TOOLS and the brushes array, so an icon id maps back to its brush. Lock state is computed
 * on each bind from three things: the VIP flag cached at construction or resetSelection, the names
 * unlocked in this adapter, and the user's purchases. While the strip is selectable, a tap on an
 * unlocked tool closes it to taps and reports the tool to the listener.
 */
package com.fennolor.colorfit.mandala.coloring.book.color;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennolor.colorfit.mandala.coloring.book.DiamondConsumeListener;
import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.UnlockDialog;
import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppConfig;
import com.ixtafen.paintboard.Brush;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The tool strip: the fill bucket, then the brushes in {@link Brush#getBrushes} order. A tool's id
 * is its icon's drawable id. Brushes named in {@link AppConfig#brushNames} are locked until bought,
 * unlocked for the page, or the user is VIP; tapping a locked one offers to unlock it for diamonds.
 * After a pick, taps are ignored until {@link #setSelectable(boolean)} opens the strip again.
 */
public class PaintToolAdapter extends RecyclerView.Adapter<PaintToolAdapter.ToolHolder> {

    public interface OnToolSelectedListener {
        void onToolSelected(int tool);
    }

    static final int COLOR_TOOL = R.drawable.icon_tool_2;
    /** Brush icons, in brush index order. */
    static final int[] BRUSH_TOOLS = {
            R.drawable.icon_tool_watercolor,
            R.drawable.icon_tool_pen,
            R.drawable.icon_tool_pencil,
            R.drawable.icon_tool_crayon,
            R.drawable.icon_tool_marker,
            R.drawable.icon_tool_waterbrush,
            R.drawable.icon_tool_airbrush,
            R.drawable.icon_tool_knife,
            R.drawable.icon_tool_crayon2,
            R.drawable.icon_tool_soft,
            R.drawable.icon_tool_eraser,
    };

    private final ColorActivity activity;
    private final OnToolSelectedListener listener;
    private final Brush[] brushes;
    /**
     * Names unlocked with diamonds, kept in memory by this adapter only.
     */
    private final Set<String> unlockedBrushes = new HashSet<>();
    private boolean vip;
    private boolean selectable = true;
    private int selectedTool = COLOR_TOOL;

    public PaintToolAdapter(ColorActivity activity, OnToolSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Brush i must match BRUSH_TOOLS[i]; getBrush and onBindViewHolder both index by the same
        // number.
        brushes = Brush.getBrushes(activity);
        vip = new UserStore(activity).isVip();
    }

    public boolean isColorTool(int tool) {
        return tool == COLOR_TOOL;
    }

    /**
     * Returns null for the bucket or for any id not in BRUSH_TOOLS.
     */
    public Brush getBrush(int tool) {
        for (int i = 0; i < BRUSH_TOOLS.length; i++) {
            if (BRUSH_TOOLS[i] == tool) {
                return brushes[i];
            }
        }
        return null;
    }

    /** Whether the brush is the user's to paint with on this page. */
    public boolean canUnlock(Brush brush) {
        return !isLocked(brush);
    }

    private boolean isLocked(Brush brush) {
        // Unnamed brushes and names outside the configured list are never locked. The purchase
        // lookup runs last, and only when the cheaper checks have all passed.
        return brush.name != null && Arrays.asList(AppConfig.brushNames).contains(brush.name)
                && !vip && !unlockedBrushes.contains(brush.name)
                && !new UserStore(activity).hasBought(brush.name);
    }

    /** Reads the user's VIP state again and redraws the strip. */
    public void resetSelection() {
        vip = new UserStore(activity).isVip();
        notifyDataSetChanged();
    }

    public void unlockBrushes(String[] brushNames) {
        unlockedBrushes.addAll(Arrays.asList(brushNames));
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Checks neither the lock nor selectable. The strip is redrawn to move the raised icon before
     * the listener hears of the change.
     */
    public void selectTool(int tool) {
        selectedTool = tool;
        notifyDataSetChanged();
        listener.onToolSelected(tool);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    private int toolAt(int position) {
        // Position 3, for example, gives BRUSH_TOOLS[2], the pencil icon.
        return position == 0 ? COLOR_TOOL : BRUSH_TOOLS[position - 1];
    }

    @Override
    public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        int size = parent.getResources().getDimensionPixelSize(R.dimen.paintToolItemSize);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_END);
        return new ToolHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ToolHolder holder, int position) {
        final int tool = toolAt(position);
        // The bucket has no brush and so is never locked.
        final Brush brush = position == 0 ? null : brushes[position - 1];
        final boolean locked = brush != null && isLocked(brush);
        holder.imageView.setImageResource(tool);
        // Locked tools are dimmed to alpha 90 of 255.
        holder.imageView.setImageAlpha(locked ? 90 : 255);
        holder.imageView.setSelected(tool == selectedTool);
        // Unselected icons are pushed down by step_gap, so the selected one stands out above the
        // rest.
        holder.imageView.setTranslationY(tool == selectedTool ? 0 : holder.imageView.getResources().getDimension(R.dimen.step_gap));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectable) {
                    return;
                }
                // locked was fixed at bind time, so an item reflects a new unlock only once it is
                // bound again.
                if (locked) {
                    new UnlockDialog(activity, new DiamondConsumeListener() {
                        @Override
                        public void onDiamondConsume() {
                            // The name is recorded here first, so the next bind draws the brush as
                            // open.
                            unlockedBrushes.add(brush.name);
                            activity.unlockBrush(brush.name);
                        }
                    }, brush.name).show();
                    return;
                }
                // Closing the strip before selectTool makes further taps be ignored until
                // setSelectable(true).
                selectable = false;
                selectTool(tool);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Eleven brushes plus the bucket make 12 items.
        return BRUSH_TOOLS.length + 1;
    }

    static class ToolHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ToolHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
