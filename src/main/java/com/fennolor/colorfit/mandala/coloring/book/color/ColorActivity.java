/*
 * Runs the coloring screen for one page: onCreate reads the page uid, creates a ColorPageLoader
 * for it, binds the views and wires their listeners, and TintView does the filling and brushing on
 * a PaintBoard while reporting color picks and undo/redo/save state back here. Palettes flow from
 * resource arrays through loadColorArrays or loadColorSets into ColorSetAdapter, a scrolling
 * gallery of sets, and ColorSetLayout, the cells of the chosen set. A chosen cell reaches TintView
 * through applyColors. Fields such as colorMode, colorSets, currentColor and the help flags are
 * shared by many anonymous listeners, and unlocks are written to the page's Artwork through Realm.
 */
package com.fennolor.colorfit.mandala.coloring.book.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.ToolbarActivity;
import com.fennolor.colorfit.mandala.coloring.book.DiamondConsumeListener;
import com.fennolor.colorfit.mandala.coloring.book.UnlockDialog;
import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;
import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppConfig;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppUtils;
import com.fennolor.colorfit.mandala.coloring.book.storage.PreferenceUtils;
import com.fennolor.colorfit.mandala.coloring.book.share.ShareActivity;
import com.fennolor.colorfit.mandala.coloring.book.widget.InterceptCoordinatorLayout;
import com.ixtafen.paintboard.Brush;
import com.ixtafen.paintboard.PaintBoard;
import com.ixtafen.widget.ColorPicker;
import com.github.clans.fab.FloatingActionMenu;
import com.transitionseverywhere.TransitionManager;

import app.drawing.fill.ActivityHelper;
import app.drawing.fill.DebugLog;
import app.drawing.fill.FillListener;
import app.drawing.fill.GestureHelper;
import app.drawing.fill.RangeMapper;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * activity for coloring.
 */
public class ColorActivity extends ToolbarActivity implements ColorApplyListener,
        TintView.OnOperateStateChangeListener, TintView.OnColorPickListener {

    boolean tabletLayout = false;

    /**
     * The uid travels as EXTRA_UID and is read back as pageUid in onCreate.
     */
    public static void start(Context context, String uid) {
        context.startActivity(new Intent(context, ColorActivity.class)
                .putExtra(Intent.EXTRA_UID, uid));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_color;
    }

    /**
     * The last color handed to TintView; for a gradient cell it holds only the first color. The
     * picker shows it as its previous color.
     */
    int currentColor;
    ColorPicker colorPicker;
    View colorPickerView;

    /**
     * Lazily inflates the picker overlay once and keeps it in colorPickerView, so later calls only
     * refresh its state and re-add it on top of the content view.
     */
    private void showColorPicker() {
        final ViewGroup contentView = findViewById(android.R.id.content);
        if (colorPickerView == null) {
            colorPickerView = getLayoutInflater().inflate(R.layout.view_color_picker, contentView, false);
            colorPicker = colorPickerView.findViewById(R.id.colorPicker);
            // A click on the overlay root closes the picker. applyPickedColor reuses this listener
            // through performClick, so both cancelling and confirming clear selectedColorIndex.
            colorPickerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentView.removeView(colorPickerView);
                    selectedColorIndex = -1;
                }
            });

            colorPicker.setIndicatorCircleOnly(true);
            final View.OnClickListener confirmClick = new View.OnClickListener() {

                // Applies the single picked color to the bucket and TintView, then writes it into
                // the slot that opened the picker, if any. A -1 index, as set by the colorAdd
                // button, skips the slot update. The layout's colors are pushed back to the
                // adapter so the gallery matches the edited set.
                private void applyPickedColor() {
                    int[] colors = new int[]{colorPicker.getColor()};
                    applyColors(colors);
                    if (selectedColorIndex >= 0) {
                        colorSetLayout.setColorAt(selectedColorIndex, colors);
                        colorSetAdapter.updateColorSet(colorSetLayout.getColors());
                    }
                    colorPickerView.performClick();
                }

                @Override
                public void onClick(View v) {
                    // When colors are locked, confirming opens an UnlockDialog for the "allcolors"
                    // item. Only after its diamond-consume callback unlocks everything does the
                    // picked color get applied; dismissing the dialog applies nothing and leaves
                    // the picker open.
                    if (allColorsUnlocked) {
                        applyPickedColor();
                    } else {
                        UnlockDialog unlockDialog = new UnlockDialog(ColorActivity.this, new DiamondConsumeListener() {
                            @Override
                            public void onDiamondConsume() {
                                unlockAllColors();
                                applyPickedColor();
                            }
                        }, "allcolors");
                        unlockDialog.show();
                    }
                }
            };
            // The two confirm buttons and the checkbox share one listener. colorConfirmSwitcher
            // chooses which confirm control is shown: child 0 when colors are unlocked and child 1
            // otherwise.
            colorPickerView.findViewById(R.id.confirm1).setOnClickListener(confirmClick);
            colorPickerView.findViewById(R.id.confirm2).setOnClickListener(confirmClick);
            colorPickerView.findViewById(R.id.checkBox).setOnClickListener(confirmClick);
            colorPickerSwitcher = colorPickerView.findViewById(R.id.colorConfirmSwitcher);
        }
        colorPickerSwitcher.setDisplayedChild(allColorsUnlocked ? 0 : 1);
        colorPicker.setPrevColor(currentColor);
        TransitionManager.beginDelayedTransition(contentView);
        // A view that already has a parent cannot be added again, so the overlay is detached
        // first. This lets a second call re-add it on top without throwing.
        if (colorPickerView.getParent() != null) {
            ((ViewGroup) colorPickerView.getParent()).removeView(colorPickerView);
        }
        contentView.addView(colorPickerView);
    }

    /**
     * Builds colorSets, one inner int array per cell, from a resource and shows it in
     * colorSetLayout. Resources whose entry name starts with "gradient" are string arrays whose
     * items list colors joined by "-", for example "#FF0000-#0000FF" gives a two-color cell. Any
     * other resource is read as a typed array of single colors, with Color.RED taking the place of
     * an entry that is not a color.
     */
    private void loadColorSets(int res) {
        if (getResources().getResourceEntryName(res).startsWith("gradient")) {
            String[] sets = getResources().getStringArray(res);
            colorSets = new int[sets.length][];
            for (int i = 0; i < sets.length; i++) {
                String[] colors = sets[i].split("-");
                colorSets[i] = new int[colors.length];
                for (int j = 0; j < colors.length; j++) {
                    colorSets[i][j] = Color.parseColor(colors[j]);
                }
            }
        } else {
            TypedArray array = getResources().obtainTypedArray(res);
            colorSets = new int[array.length()][];
            for (int i = 0; i < array.length(); i++) {
                colorSets[i] = new int[]{array.getColor(i, Color.RED)};
            }
            // TypedArray instances must be recycled after use; the colors have already been copied
            // into colorSets.
            array.recycle();
        }
        colorSetLayout.setColor(colorSets);
    }

    @BindView(R.id.animateColorView)
    ColorAnimateView colorAnimateView;
    @BindView(R.id.animateColorView2)
    @Nullable
    ColorAnimateView colorAnimateView2;
    /**
     * The four *HelpDone flags start from preference keys read at the end of onCreate. They are
     * set once a help demo has run or the user has shown they know the gesture, so each demo runs
     * at most once per install.
     */
    boolean clickHelpDone;
    @BindView(R.id.hideClickView)
    View hideClickView;
    @BindView(R.id.help_click)
    View helpClick;
    @BindView(R.id.help_slide)
    View helpSlide;
    /**
     * Set when the save menu item starts a save. onBackPressed then still counts a play even
     * though no unsaved changes remain.
     */
    boolean backPending;
    boolean moveHelpDone;
    boolean touchHelpStarted;
    /**
     * True while a scripted zoom demo is changing the matrix. The matrix-change listeners ignore
     * those changes, so the demo itself does not mark the help as done.
     */
    boolean helpAnimating;
    boolean zoomHelpDone;

    /**
     * The cells of the set shown in colorSetLayout. A first cell longer than one entry marks a
     * gradient set, which brushes cannot paint and which disables color sampling.
     */
    int[][] colorSets;
    /**
     * Index of the ColorSetLayout slot being edited by the picker, or -1 when the picker was
     * opened without a slot.
     */
    int selectedColorIndex = -1;
    @BindView(R.id.colorTheme)
    View colorTheme;
    @BindView(R.id.colorGradient)
    View colorGradient;
    @BindView(R.id.colorSolid)
    View colorSolid;
    @BindView(R.id.colorAdd)
    View colorAdd;
    PaintToolAdapter paintToolAdapter;
    ColorSetAdapter colorSetAdapter;

    /**
     * Whether the bucket fill tool is selected rather than a brush.
     */
    boolean colorMode = true;

    /**
     * Created in onCreate on the UI thread. It runs posted UI work and the delayed help and slide
     * demos, and all of its callbacks are dropped in onDestroy.
     */
    Handler handler;
    MenuItem menuItemVisibility;
    MenuItem saveMenuItem;
    View previousView;
    @BindView(R.id.action_menu)
    FloatingActionMenu actionMenu;
    MenuItem brushToggleItem;
    MenuItem undoMenuItem;
    MenuItem redoMenuItem;
    /**
     * Shows the tap-the-tool hint. It is posted two minutes after showHelpGuides and cancelled in
     * onStop, or as soon as the user taps a paint tool.
     */
    Runnable clickHelpRunnable;

    @BindView(R.id.viewAnimator)
    ViewAnimator viewAnimator;
    @BindView(R.id.paintBoard)
    PaintBoard paintBoard;
    @BindView(R.id.tintView)
    TintView tintView;
    @BindView(R.id.viewSwitcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.colorSet)
    ColorSetLayout colorSetLayout;
    @BindView(R.id.mask)
    View mask;
    @BindView(R.id.paintToolParent)
    View paintToolParent;
    @BindView(R.id.paintTool2)
    @Nullable
    ImageView paintTool2;
    @BindView(R.id.paintTool)
    ImageView paintTool;
    @BindView(R.id.brushAdjustPreview)
    BrushAdjustPreview brushAdjustPreview;
    @BindView(R.id.bucketColor)
    ColorCellView bucketColor;
    @BindView(R.id.bucketColor2)
    @Nullable
    ColorCellView bucketColor2;
    @BindView(R.id.paintToolContainer)
    RecyclerView paintToolContainer;
    @BindView(R.id.coordinator)
    ViewGroup rootView;
    @BindView(R.id.interceptLayout)
    InterceptCoordinatorLayout interceptCoordinatorLayout;
    @BindView(R.id.side_bar)
    @Nullable
    View sideBar;
    @BindView(R.id.gestureFrame)
    GestureDetectFrameLayout gestureDetectFrameLayout;
    @BindView(R.id.help)
    public TextView help;
    @BindView(R.id.color_set_container)
    RecyclerView colorSetContainer;
    @BindView(R.id.bottom_mask)
    public View bottomMask;
    @BindView(R.id.progressBar)
    View progressBar;
    @BindView(R.id.opaque_seekbar)
    SeekBar opaqueSeekbar;
    @BindView(R.id.size_seekbar)
    SeekBar sizeSeekbar;


    /**
     * Used on the tablet layout when a side-bar tool button is brought into view. The tool id
     * stored in the view's tag decides between bucket (COLOR mode) and a brush, and the menu items
     * follow that choice. Only the brush toggle is shown for the bucket, and only the
     * background-lock item for brushes.
     */
    private void onPaintToolSelected(View view) {
        int id = (int) view.getTag();
        colorMode = paintToolAdapter.isColorTool(id);
        brushToggleItem.setVisible(colorMode);
        menuItemVisibility.setVisible(!colorMode);
        if (colorMode) {
            tintView.setMode(TintView.Mode.COLOR);
        } else {
            tintView.setBrush(paintToolAdapter.getBrush(id));
        }

        animateSideBar();
    }

    /**
     * Both seek bars need a measured width to build their drawables, so each waits for the first
     * layout pass with a non-zero width and then removes its own listener so the work runs once.
     * The size bar is also set to its midpoint. Because that change does not come from the user,
     * the fromUser guard in setupSeekbarListeners ignores it.
     */
    private void setupSeekbarSizing() {
        sizeSeekbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (sizeSeekbar.getWidth() > 0) {
                    sizeSeekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    int height = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_size);
                    sizeSeekbar.setProgressDrawable(AppUtils.createSeekBarProgress(sizeSeekbar, height));
                    sizeSeekbar.setProgress(sizeSeekbar.getMax() / 2);
                }
            }
        });

        opaqueSeekbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (opaqueSeekbar.getWidth() > 0) {
                    opaqueSeekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    int height = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_size);
                    opaqueSeekbar.setProgressDrawable(AppUtils.createSeekBarThumb(opaqueSeekbar, height));
                }
            }
        });
    }

    /**
     * Loads every numbered array for a prefix, prefix1 through prefix10 for "gradient" and through
     * prefix9 otherwise, looked up by name through getIdentifier. The result is one int[][] color
     * set per array, in the same cell format as colorSets. Gradient items are "-"-separated color
     * strings; other arrays are typed color arrays with Color.RED as the default.
     */
    private int[][][] loadColorArrays(String prefix) {
        boolean gradientSet = "gradient".equals(prefix);
        int count = gradientSet ? 10 : 9;
        int[][][] sets = new int[count][][];
        for (int i = 0; i < count; i++) {
            int res = getResources().getIdentifier(prefix + (i + 1), "array", getPackageName());
            if (gradientSet) {
                String[] colors = getResources().getStringArray(res);
                sets[i] = new int[colors.length][];
                for (int j = 0; j < colors.length; j++) {
                    String[] values = colors[j].split("-");
                    sets[i][j] = new int[values.length];
                    for (int k = 0; k < values.length; k++) {
                        sets[i][j][k] = Color.parseColor(values[k]);
                    }
                }
            } else {
                TypedArray array = getResources().obtainTypedArray(res);
                sets[i] = new int[array.length()][];
                for (int j = 0; j < sets[i].length; j++) {
                    sets[i][j] = new int[1];
                    sets[i][j][0] = array.getColor(j, Color.RED);
                }
                array.recycle();
            }
        }
        return sets;
    }

    /**
     * Set by the color-type buttons in onClick and consumed by restorePaintTool once the action
     * menu finishes closing. An empty pendingSetType means the user-custom palette.
     */
    String pendingSetType;
    int pendingIconRes;
    int pendingTagRes;
    View pendingView;

    /**
     * Which tool button and bucket onToolSelected updates. They point to paintTool/bucketColor by
     * default, and on tablets to the second pair after a tap on paintTool2.
     */
    ImageView selectedPaintTool;
    ColorCellView selectedBucket;

    ColorPageLoader presenter;

    boolean allColorsUnlocked;
    String pageUid;
    Vibrator vibrator;

    /**
     * Any scroll over the gesture frame collapses the open color set back into the set gallery.
     */
    class GestureDetectorListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            hideColorSet();
            return true;
        }
    }

    /**
     * Counts finished coloring sessions in the "playCount" preference and mirrors the count into
     * AppConfig.colorCount. Reaching 4 or 10 flags a rate reward, and reaching 2 or 8 flags a
     * login reward when the user is not logged in; in both cases the count jumps one further. For
     * example a stored 3 becomes 4, then 5 is saved with rateRewardPending set. A stored 1 becomes
     * 2 and stays 2 for a logged-in user, but becomes 3 otherwise.
     */
    private void updatePlayCount() {
        int playCount = PreferenceUtils.getInt(this, "playCount");
        playCount++;

        if (playCount == 4 || playCount == 10) {
            playCount++;
            AppConfig.rateRewardPending = !PreferenceUtils.getBoolean(this, "rateRewardShown");
        } else if (playCount == 2 || playCount == 8) {
            if (!userManager.isLogin()) {
                playCount++;
                AppConfig.loginRewardPending = !PreferenceUtils.getBoolean(this, "loginRewardShown");
            }
        }
        PreferenceUtils.putInt(this, "playCount", playCount);
        AppConfig.colorCount = playCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.enableTransparent)) {
            ActivityHelper.applyTheme(this);
        }
        // The vibrator is fetched only when the instant-vibration preference is on, which is its
        // default. Otherwise it stays null, and the gallery's haptic ticks are skipped because
        // they check for null.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.key_instant_vibration), true)) {
            try {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        handler = new Handler();

        pageUid = getIntent().getStringExtra(Intent.EXTRA_UID);
        // The page uid comes from the intent written by start. The loader keeps a reference in
        // presenter for saving and for clearing its disposables in onDestroy.
        setPresenter(presenter = new ColorPageLoader(this, pageUid));
        setOneShot(true);

        userManager = new UserStore(this);
        // Colors count as unlocked for VIP users or after a purchase of "allcolors".
        // unlockAllColors and onResume can also set this later.
        allColorsUnlocked = userManager.isVip() || userManager.hasBought("allcolors");

        tabletLayout = getResources().getBoolean(R.bool.tabletLayout);
        // This invisible view is placed over the menu toggle in showHelpGuides. It swallows
        // touches while a help text shows or the toggle is disabled. On the phone layout, when a
        // brush is active, the second switcher child is showing and the menu is fully opaque, a
        // press flips the switcher back and consumes the event; in every other case the touch
        // passes through.
        hideClickView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (help.getVisibility() == View.VISIBLE || !modeToggleImage.isEnabled()) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!colorMode && viewSwitcher.getDisplayedChild() == 1 && actionMenu.getAlpha() == 1.f
                            && !tabletLayout) {
                        viewSwitcher.showNext();
                        return true;
                    }
                }
                return false;
            }
        });
        if (tabletLayout) {
            paintTool.setTag(R.drawable.icon_tool_2);
            paintTool2.setTag(R.drawable.icon_tool_pencil);
        }
        selectedPaintTool = paintTool;
        selectedBucket = bucketColor;
        // Runs when a tool is picked from the tool list. It refreshes the selected tool button and
        // bucket, shows or hides the menu items and side bar, adapts the color sets, puts TintView
        // into fill or brush mode, brings the action menu back, and on the first brush selection
        // plays the zoom help demo.
        paintToolAdapter = new PaintToolAdapter(this, new PaintToolAdapter.OnToolSelectedListener() {
            @Override
            public void onToolSelected(int tool) {

                colorMode = paintToolAdapter.isColorTool(tool);
                menuItemVisibility.setVisible(!colorMode);
                brushToggleItem.setVisible(colorMode);
                selectedPaintTool.setTag(tool);
                selectedPaintTool.setScaleType(colorMode ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_END);
                selectedPaintTool.setImageResource(colorMode ? R.drawable.paint_tool_bucket : tool);
                selectedBucket.setVisibility(colorMode ? View.VISIBLE : View.GONE);

                animateSideBar();

                int[][] currentColorSets = colorSetLayout.getColors();
                // A brush cannot paint a gradient set, so picking a brush hides the gradient
                // option. If a gradient set is loaded, it is replaced by the first solid set, and
                // colorTheme becomes the remembered previous option.
                boolean gradientLoaded = currentColorSets[0].length > 1;
                if (!colorMode) {
                    colorGradient.setVisibility(View.GONE);
                    if (gradientLoaded) {
                        // brushes cannot paint gradients, switch to the solid color sets
                        modeToggleImage.setImageResource(R.drawable.icon_color_brush);
                        colorSetAdapter.setColorSets(loadColorArrays("solid"), allColorsUnlocked);
                        colorSetLayout.setUserCustom(false);
                        colorSetLayout.setColor(colorSetAdapter.getColorSet(0));

                        previousView = colorTheme;
                        previousView.setVisibility(View.GONE);
                    }
                } else {
                    if (!gradientLoaded) {
                        colorGradient.setVisibility(View.VISIBLE);
                    }
                }

                if (!tabletLayout) {
                    setViewSwitcherChild(colorMode ? 0 : 1);
                }
                if (colorMode) {
                    tintView.setMode(TintView.Mode.COLOR);
                    modeToggleImage.setEnabled(true);
                } else {
                    Brush brush = paintToolAdapter.getBrush(tool);
                    tintView.setBrush(brush);
                    // In brush mode the menu toggle is enabled only on tablets or when the adapter
                    // reports the brush can be unlocked.
                    modeToggleImage.setEnabled(tabletLayout || paintToolAdapter.canUnlock(brush));
                }

                viewAnimator.showNext();
                actionMenu.setVisibility(View.VISIBLE);
                actionMenu.animate().translationY(0).alpha(1).start();

                if (!colorMode && !moveHelpDone) {
                    moveHelpDone = true;
                    PreferenceUtils.putBoolean(getApplicationContext(), "gesture_help_move", true);

                    if (!touchHelpStarted) {
                        touchHelpStarted = true;
                        // On the first matrix change not caused by a demo, both move and zoom help
                        // are marked done and persisted. The handled field makes this happen at
                        // most once per listener.
                        tintView.setGestureListener(new GestureHelper.OnMatrixChangeListener() {
                            boolean handled;

                            @Override
                            public void onMatrixChanged(Matrix matrix, boolean finished) {
                                if (handled || helpAnimating) {
                                    return;
                                }
                                handled = true;
                                zoomHelpDone = true;
                                moveHelpDone = true;
                                PreferenceUtils.putBoolean(getApplicationContext(), "gesture_help_move", true);
                                PreferenceUtils.putBoolean(getApplicationContext(), "gesture_help_zoom", true);
                                DebugLog.log("help not need show");
                            }
                        });
                    }


                    help.setText(R.string.help_text_zoom);
                    help.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.help_zoom, 0, 0);
                    final GestureHelper gestureHelper = tintView.gestureHelper;
                    final float baseScale = gestureHelper.getBaseScale();
                    // The demo animates the gesture helper's base scale from its current value to
                    // a third of the screen width, for example 360 on a 1080-pixel-wide screen,
                    // and then back over another 600 ms. The help text and mask are shown from a
                    // posted runnable when the first animation starts.
                    final float targetScale = getResources().getDisplayMetrics().widthPixels / 3.f;
                    final ValueAnimator animator = ValueAnimator.ofFloat(baseScale, targetScale).setDuration(600);
                    animator.setInterpolator(new FastOutSlowInInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            gestureHelper.setBaseScale((float) animation.getAnimatedValue());
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    help.setVisibility(View.VISIBLE);
                                    bottomMask.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animator.removeListener(this);
                            ValueAnimator animator = ValueAnimator.ofFloat(targetScale, baseScale).setDuration(600);
                            animator.setInterpolator(new FastOutSlowInInterpolator());
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    gestureHelper.setBaseScale((float) animation.getAnimatedValue());
                                }
                            });
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    animator.removeListener(this);
                                    // When the return animation ends, touch interception is
                                    // released, and the next touch on the drawing hides the help
                                    // text and mask. That one-shot listener removes itself and
                                    // returns false, so the touch still reaches the drawing.
                                    interceptCoordinatorLayout.setIntercept(false);
                                    helpAnimating = false;
                                    tintView.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            tintView.setOnTouchListener(null);

                                            help.setVisibility(View.GONE);
                                            bottomMask.setVisibility(View.GONE);
                                            return false;
                                        }
                                    });

                                }
                            });
                            animator.start();
                        }
                    });
                    helpAnimating = true;

                    // The demo waits for the switcher's in-animation to finish, and the
                    // coordinator intercepts touches during it so user gestures cannot interfere
                    // with the scripted scale.
                    animator.setStartDelay(viewSwitcher.getInAnimation().getDuration());
                    animator.start();
                    interceptCoordinatorLayout.setIntercept(true);
                }
            }
        });
        paintToolContainer.setAdapter(paintToolAdapter);
        paintToolContainer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        setupSeekbarSizing();
        paintToolParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (paintToolParent.getWidth() > 0) {
                    paintToolParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Right padding centres the menu against the tool strip: half the tool
                    // parent's width minus the paintToolsWidth dimension divided by 2 on tablets
                    // or 1.7 on phones. For example, a 1080-pixel parent with a 170-pixel tool
                    // width on a phone gives 540 - 100 = 440.
                    actionMenu.setPadding(0, 0, (int) (paintToolParent.getWidth() / 2 - getResources().
                            getDimensionPixelOffset(R.dimen.paintToolsWidth) / (tabletLayout ? 2d : 1.7d)), actionMenu.getPaddingBottom());
                }
            }
        });

        if (tabletLayout) {
            initEmptyHandler();

            viewAnimator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            paintTool.setTag(R.drawable.icon_tool_2);
            paintTool2.setTag(R.drawable.icon_tool_pencil);
        }

        setupSeekbarListeners();

        previousView = colorTheme;
        try {
            // the menu's toggle button is private in the library
            Field imageToggleField = actionMenu.getClass().getDeclaredField("mImageToggle");
            imageToggleField.setAccessible(true);
            modeToggleImage = (ImageView) imageToggleField.get(actionMenu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionMenu.setClosedOnTouchOutside(true);
        // The color-type buttons only record a pending choice and close the menu. The choice is
        // applied here once the menu reports closed, and the set gallery is shown 100 ms later.
        actionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {

                if (!opened && pendingView != null) {
                    restorePaintTool();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideColorSet();
                        }
                    }, 100);
                }
            }
        });

        loadColorSets(R.array.theme_colors);


        // Both buckets and TintView start from R.color.default_color, matching setupTintView.
        currentColor = getResources().getColor(R.color.default_color);
        bucketColor.setColors(new int[]{currentColor});
        if (bucketColor2 != null) {
            bucketColor2.setColors(new int[]{currentColor});
        }

        colorSetLayout.setColorApplyListener(this);
        gestureDetectFrameLayout.setupGestureDetector(this, new GestureDetectorListener());

        final int[][][] themeSets = loadColorArrays("theme");
        final GalleryLayoutManager galleryManager = new GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL);
        // A 5 ms haptic tick on each gallery selection. From Android O it uses VibrationEffect;
        // older versions use the deprecated millisecond overload. Failures are printed and
        // ignored.
        galleryManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                if (vibrator != null) {
                    try {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(5, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(5);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Ticks during scrolling too, but only when the gallery's selected position differs from
        // the one last seen. lastPosition starts at 0, so scrolling away from the first set ticks
        // on the first change.
        colorSetContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastPosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (lastPosition != galleryManager.getCurSelectedPosition()) {
                    lastPosition = galleryManager.getCurSelectedPosition();
                    if (vibrator != null) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator.vibrate(VibrationEffect.createOneShot(5, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vibrator.vibrate(5);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Choosing a set in the gallery makes it the active colorSets and expands it. The brush
        // toggle appears only in fill mode with solid cells. Sampling is disabled for gradients
        // and otherwise follows the toggle's checked state.
        colorSetAdapter = new ColorSetAdapter(this, new ColorSetAdapter.ColorSetSelectListener() {
            @Override
            public void onColorSetSelected(int[][] colorSet) {
                colorSets = colorSet;
                colorSetLayout.setColor(colorSets);
                brushToggleItem.setVisible(colorMode && colorSet[0].length == 1);
                if (colorSet[0].length > 1) {
                    tintView.sampleAllowed = false;
                } else {
                    tintView.sampleAllowed = brushToggleItem.isChecked();
                }
                colorSetLayout.resetState();
                showColorSet();
            }
        }, themeSets);
        colorSetContainer.setAdapter(colorSetAdapter);
        galleryManager.attach(colorSetContainer);


        setupTintView();

        // Below KitKat the move help is treated as already done, so the brush-selection zoom demo
        // never runs there.
        moveHelpDone = PreferenceUtils.getBoolean(this, "gesture_help_move") || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
        zoomHelpDone = PreferenceUtils.getBoolean(this, "gesture_help_zoom");
        clickHelpDone = PreferenceUtils.getBoolean(this, "gesture_help_click");
    }

    private void initEmptyHandler() {

    }

    UserStore userManager;

    /**
     * Both bars show a live preview only for user drags while a brush exists, and commit the value
     * when the drag ends. The size bar passes its ratio to TintView.setDrawingScaledSize, and the
     * opacity bar passes its alpha to PaintBoard.setDrawingAlpha. RangeMapper.map receives the
     * bar's 0..max range and the target range 0.1..1.
     */
    private void setupSeekbarListeners() {

        sizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (paintBoard.getBrush() == null || !fromUser) {
                    return;
                }
                brushAdjustPreview.setVisibility(View.VISIBLE);
                float scale = (float) RangeMapper.map(progress, 0, seekBar.getMax(), 0.1d, 1);
                // The preview circle is drawn at 0.64 of the brush size for the chosen ratio,
                // capped at the preview view's width so it never overflows it.
                float brushSize = paintBoard.getBrush().sizeFromRatio(scale) * 0.64f;
                brushSize = Math.min(brushAdjustPreview.getWidth(), brushSize);
                brushAdjustPreview.setSize(brushSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (paintBoard.getBrush() == null) {
                    return;
                }
                float scale = (float) RangeMapper.map(seekBar.getProgress(), 0, seekBar.getMax(), 0.1d, 1);
                tintView.setDrawingScaledSize(scale);
                // The preview fades out. Then it is hidden and its alpha reset to 1, so the next
                // drag starts fully visible.
                brushAdjustPreview.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        brushAdjustPreview.setVisibility(View.INVISIBLE);
                        brushAdjustPreview.setAlpha(1);
                    }
                }).start();
            }
        });
        opaqueSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (paintBoard.getBrush() == null || !fromUser) {
                    return;
                }
                brushAdjustPreview.setVisibility(View.VISIBLE);
                float alpha = (float) RangeMapper.map(progress, 0, seekBar.getMax(), 0.1d, 1);
                brushAdjustPreview.setAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (paintBoard.getBrush() == null) {
                    return;
                }
                // At the start of an opacity drag, the preview is sized from the opacity bar's
                // current progress with a 0.68 factor, capped at the preview width.
                float scale = (float) RangeMapper.map(seekBar.getProgress(), 0, seekBar.getMax(), 0.1d, 1);
                float brushSize = paintBoard.getBrush().sizeFromRatio(scale) * 0.68f;
                brushSize = Math.min(brushAdjustPreview.getWidth(), brushSize);
                brushAdjustPreview.setSize(brushSize);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (paintBoard.getBrush() == null) {
                    return;
                }
                float alpha = (float) RangeMapper.map(seekBar.getProgress(), 0, seekBar.getMax(), 0.1d, 1);
                paintBoard.setDrawingAlpha(alpha);
                brushAdjustPreview.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        brushAdjustPreview.setVisibility(View.INVISIBLE);
                        brushAdjustPreview.setAlpha(1);
                    }
                }).start();
            }
        });
    }

    /**
     * Registers this activity for undo/redo/save state, binds TintView to the PaintBoard with no
     * second argument, and gives it the default color both as the current and as the start color.
     */
    private void setupTintView() {
        tintView.setOnOperateStateChangeListener(this);
        tintView.bindPaintBoard(paintBoard, null);
        int defaultColor = getResources().getColor(R.color.default_color);
        tintView.setColor(defaultColor);
        tintView.setStartColor(defaultColor);
    }

    /**
     * Tablet side-bar tool buttons are shown when their parent has no vertical translation, and
     * hidden by moving the parent down by pageItemHeight.
     */
    private boolean isSideBarShown(View view) {
        return ((View) view.getParent()).getTranslationY() == 0;
    }

    private void setSideBarShown(View view, boolean shown) {
        ((View) view.getParent()).setTranslationY(shown ? 0 : getResources().getDimension(R.dimen.pageItemHeight));
    }


    /**
     * Keeps references to the items that other callbacks toggle. Until this runs they are null,
     * which is why enableSaveItem checks for null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.color_menu, menu);
        saveMenuItem = menu.findItem(R.id.action_save);
        undoMenuItem = menu.findItem(R.id.action_undo);
        redoMenuItem = menu.findItem(R.id.action_redo);
        menuItemVisibility = menu.findItem(R.id.action_visibility);
        brushToggleItem = menu.findItem(R.id.action_brush_toggle);
        return true;
    }

    /**
     * Releases the tint view and the loader's subscriptions before the activity is destroyed.
     * Pending handler posts such as help demos are dropped so they never touch views after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        tintView.release();
        presenter.disposables.clear();
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:

                // Save is ignored while a help demo intercepts touches. With unsaved changes it
                // saves through the loader and sets backPending; with nothing to save it opens the
                // share screen for this page.
                if (interceptCoordinatorLayout.isIntercept()) {
                    return true;
                }
                if (tintView.hasUnsavedChanges()) {
                    presenter.savePage(false);
                    backPending = true;
                } else {
                    ShareActivity.start(this, pageUid);
                }
                break;
            case R.id.action_undo:

                tintView.undo();
                break;
            case R.id.action_redo:

                tintView.redo();
                break;
            case R.id.action_suck:
                tintView.setMode(TintView.Mode.SUCK);
                break;
            case R.id.action_visibility:
                // Each checkable item is flipped by hand, and its icon and title are switched to
                // match. The visibility item toggles the PaintBoard clip region, and the brush
                // toggle turns TintView color sampling on or off.
                boolean checked = !item.isChecked();
                item.setChecked(checked);
                item.setIcon(checked ? R.drawable.icon_show : R.drawable.icon_hide);
                paintBoard.setClipRegion(checked);
                menuItemVisibility.setTitle(checked ? R.string.lock_background : R.string.cancel_lock_background);
                break;
            case R.id.action_brush_toggle:
                checked = !item.isChecked();
                item.setChecked(checked);
                item.setIcon(checked ? R.drawable.icon_color_picker : R.drawable.icon_toggle_off);
                brushToggleItem.setTitle(checked ? R.string.switch_to_brush_mode : R.string.switch_to_pickup_mode);
                tintView.sampleAllowed = checked;
                break;
        }
        return true;
    }

    /**
     * Sets up the first-run help. If move or zoom help is pending, it counts fills and arms a
     * first-touch listener. It plays the color-set slide demo if it has never run. It places
     * hideClickView over the menu toggle. If the tap hint is still pending, it schedules that hint
     * two minutes later.
     */
    public void showHelpGuides() {
        if (!moveHelpDone || !zoomHelpDone) {
            // Counts fills through the filler's dirty-rect callbacks and detaches after the third,
            // or at once when zoom help is already done. On the third fill with zoom help pending,
            // it posts the help text and scales the current view to 1.5 times and back, 1000 ms
            // each way, while touches are intercepted.
            tintView.getColorFiller().addListener(new FillListener() {
                int fillCount;

                @Override
                public void onDirtyRectChanged(Rect bounds) {
                    fillCount++;
                    if (zoomHelpDone || fillCount == 3) {
                        tintView.getColorFiller().removeListener(this);
                    }
                    if (!zoomHelpDone && fillCount == 3) {
                        zoomHelpDone = true;

                        PreferenceUtils.putBoolean(ColorActivity.this, "gesture_help_zoom", true);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                help.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.help_move, 0, 0);
                                help.setText(R.string.help_text_move);
                                help.setAlpha(1);
                                help.setVisibility(View.VISIBLE);
                                PreferenceUtils.putBoolean(ColorActivity.this, "gesture_help_move", true);
                                interceptCoordinatorLayout.setIntercept(true);
                                final GestureHelper gestureHelper = tintView.gestureHelper;
                                final float baseScale = gestureHelper.getCurrentScale();
                                final ValueAnimator animator = ValueAnimator.ofFloat(baseScale, baseScale * 1.5f).setDuration(1000);
                                animator.setInterpolator(new FastOutSlowInInterpolator());
                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        gestureHelper.setCurrentScale((Float) animation.getAnimatedValue());
                                    }
                                });
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        animator.removeListener(this);
                                        ValueAnimator animator = ValueAnimator.ofFloat(baseScale * 1.5f, baseScale).setDuration(1000);
                                        animator.setInterpolator(new FastOutSlowInInterpolator());
                                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                gestureHelper.setCurrentScale((Float) animation.getAnimatedValue());
                                            }
                                        });
                                        animator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                animator.removeListener(this);
                                                interceptCoordinatorLayout.setIntercept(false);
                                                helpAnimating = false;
                                                tintView.setOnTouchListener(new View.OnTouchListener() {
                                                    @Override
                                                    public boolean onTouch(View v, MotionEvent event) {
                                                        tintView.setOnTouchListener(null);

                                                        help.setVisibility(View.GONE);
                                                        bottomMask.setVisibility(View.GONE);
                                                        return false;
                                                    }
                                                });

                                            }
                                        });
                                        animator.start();
                                    }

                                });
                                helpAnimating = true;
                                bottomMask.setVisibility(View.VISIBLE);
                                animator.start();

                            }
                        });

                    }
                }
            });
            // The first touch on the drawing replaces this listener with a matrix listener. From
            // then on, the first user pan or zoom outside a demo marks both gesture helps done, so
            // the fill-count demo skips itself. Returning false lets the touch still reach the
            // drawing.
            tintView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    tintView.setOnTouchListener(null);
                    touchHelpStarted = true;

                    tintView.setGestureListener(new GestureHelper.OnMatrixChangeListener() {
                        boolean handled;

                        @Override
                        public void onMatrixChanged(Matrix matrix, boolean finished) {
                            if (handled || helpAnimating) {
                                return;
                            }
                            handled = true;
                            zoomHelpDone = true;
                            moveHelpDone = true;
                            PreferenceUtils.putBoolean(ColorActivity.this, "gesture_help_move", true);
                            PreferenceUtils.putBoolean(ColorActivity.this, "gesture_help_zoom", true);
                            DebugLog.log("help not need show");
                        }
                    });
                    return false;
                }
            });
        }
        // The slide demo runs once per install. After 800 ms it collapses the color set into the
        // gallery, waits another 800 ms, and expands it again. Only then are touches released and
        // a tap on the bottom mask dismisses the hint.
        if (!PreferenceUtils.getBoolean(this, "gesture_help_slide")) {
            PreferenceUtils.putBoolean(this, "gesture_help_slide", true);
            bottomMask.setVisibility(View.VISIBLE);
            helpSlide.setVisibility(View.VISIBLE);
            interceptCoordinatorLayout.setIntercept(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateOutColorSet(new Runnable() {
                        @Override
                        public void run() {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animateInColorSet(new Runnable() {
                                        @Override
                                        public void run() {
                                            interceptCoordinatorLayout.setIntercept(false);
                                            bottomMask.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mask.setVisibility(View.GONE);
                                                    helpSlide.setVisibility(View.GONE);
                                                    bottomMask.setVisibility(View.GONE);
                                                    bottomMask.setOnClickListener(null);
                                                }
                                            });

                                        }
                                    });

                                }
                            }, 800);
                        }
                    });

                }
            }, 800);
        } else {
            mask.setVisibility(View.GONE);
        }
        Rect bounds = new Rect();
        // hideClickView is sized and placed to cover the menu toggle exactly, measured from the
        // screen's right and bottom edges. For example, a toggle whose right edge is at 1040 on a
        // 1080-pixel-wide screen gets a right margin of 40.
        modeToggleImage.getGlobalVisibleRect(bounds);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) hideClickView.getLayoutParams();
        layoutParams.rightMargin = getResources().getDisplayMetrics().widthPixels - bounds.right;
        layoutParams.bottomMargin = getResources().getDisplayMetrics().heightPixels - bounds.bottom;
        layoutParams.width = bounds.width();
        layoutParams.height = bounds.height();
        hideClickView.setLayoutParams(layoutParams);

        if (!clickHelpDone) {
            clickHelpRunnable = new Runnable() {
                @Override
                public void run() {
                    PreferenceUtils.putBoolean(getApplicationContext(), "gesture_help_click", true);
                    bottomMask.setVisibility(View.VISIBLE);
                    mask.setVisibility(View.VISIBLE);
                    helpClick.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helpClick.getLayoutParams();

                    Rect bounds = new Rect();
                    paintTool.getGlobalVisibleRect(bounds);
                    // The tap hint is centred horizontally on the first tool button, shifted left
                    // by half the step_gap dimension. It sits above the button's centre by
                    // brush_circle_enlarge.
                    layoutParams.leftMargin = bounds.centerX() - getResources().getDimensionPixelOffset(R.dimen.step_gap) / 2;
                    layoutParams.bottomMargin = getResources().getDisplayMetrics().heightPixels - bounds.centerY() - getResources().getDimensionPixelOffset(R.dimen.brush_circle_enlarge);
                    helpClick.setLayoutParams(layoutParams);
                    bottomMask.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomMask.setOnClickListener(null);
                            mask.setVisibility(View.GONE);
                            helpClick.setVisibility(View.GONE);
                            bottomMask.setVisibility(View.GONE);
                        }
                    });
                }
            };
            handler.postDelayed(clickHelpRunnable, 2 * 60_000);
        }

    }


    /**
     * Posts through the handler, so the change runs on the UI thread even when called from
     * elsewhere.
     */
    public void enableSaveItem() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (saveMenuItem != null) {
                    saveMenuItem.setEnabled(true);
                }
            }
        });
    }

    /**
     * Stores allColorUsable on this page's Artwork in a Realm transaction and closes the Realm
     * instance. It then unlocks the gallery sets and removes the click interceptor that opened the
     * unlock dialog on custom cells.
     */
    public void unlockAllColors() {
        Realm realm = Realm.getDefaultInstance();
        final Artwork artwork = realm.where(Artwork.class).equalTo("uid", pageUid).findFirst();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                artwork.allColorUsable = true;
            }
        });
        realm.close();
        allColorsUnlocked = true;
        colorSetAdapter.unlockAll();
        colorSetLayout.setClickInterceptListner(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Purchases finished elsewhere are left in AppConfig.pendingItems and applied here. Either
        // VIP product unlocks all colors and resets tool selection. Otherwise "allcolors" unlocks
        // the colors, and each known brush name found is collected and unlocked in one adapter
        // call. Any leftover items are discarded by the final clear.
        if (!AppConfig.pendingItems.isEmpty()) {
            boolean unlockAll = AppConfig.pendingItems.remove(AppConfig.vipProducts[0]) || AppConfig.pendingItems.remove(AppConfig.vipProducts[1]);
            if (unlockAll) {
                allColorsUnlocked = true;
                colorSetAdapter.unlockAll();
                paintToolAdapter.resetSelection();
            } else {
                if (AppConfig.pendingItems.remove("allcolors")) {
                    allColorsUnlocked = true;
                    colorSetAdapter.unlockAll();
                }
                Set<String> set = new HashSet<>();

                for (String brushName : AppConfig.brushNames) {
                    if (AppConfig.pendingItems.remove(brushName)) {
                        set.add(brushName);
                    }
                }
                if (!set.isEmpty()) {

                    String[] brushNames = set.toArray(new String[set.size()]);
                    paintToolAdapter.unlockBrushes(brushNames);
                }
            }
            AppConfig.pendingItems.clear();
        }
    }

    void hideColorSet() {
        animateOutColorSet(null);
    }

    /**
     * Collapses the expanded set: on phones in brush mode the switcher returns instantly to child
     * 0. The set layout shrinks to colorSetAllowSize/colorSetDefaultSize; with values of 40 and 80
     * that would be 0.5. When it ends, the layout is hidden, the gallery appears and onEnd runs,
     * while the tool strip and menu fade out and become GONE.
     */
    void animateOutColorSet(final Runnable onEnd) {
        if (!colorMode && !tabletLayout) {
            setViewSwitcherChild(0);
        }

        float scale = getResources().getDimension(R.dimen.colorSetAllowSize)
                / getResources().getDimension(R.dimen.colorSetDefaultSize);
        colorSetLayout.animate().scaleX(scale).scaleY(scale).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ViewPropertyAnimator keeps its listener for later animations on the same view,
                // so it is cleared here. Otherwise a later animate() call on this layout would run
                // this end logic again.
                colorSetLayout.animate().setListener(null);
                colorSetLayout.setVisibility(View.GONE);
                colorSetContainer.setVisibility(View.VISIBLE);
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        }).start();
        paintToolParent.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                paintToolParent.setVisibility(View.GONE);

            }
        }).start();
        actionMenu.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                actionMenu.setVisibility(View.GONE);
            }
        }).start();


    }

    /**
     * Sends a cell's colors, one for a solid color and several for a gradient, to both buckets and
     * TintView. Only the first is remembered in currentColor, so colors must hold at least one
     * entry.
     */
    void applyColors(int[] colors) {
        bucketColor.setColors(colors);
        if (bucketColor2 != null) {
            bucketColor2.setColors(colors);
        }
        currentColor = colors[0];
        tintView.setColor(colors);
    }


    /**
     * Only the tablet layout has a side bar. Fill mode slides it out to the right by its own
     * width, and brush mode slides it back to 0. The translation check avoids restarting an
     * animation that is already at its target.
     */
    void animateSideBar() {
        if (sideBar == null) {
            return;
        }
        if (colorMode) {
            if (sideBar.getTranslationX() == 0) {
                sideBar.animate().cancel();
                sideBar.animate().setInterpolator(new FastOutLinearInInterpolator()).translationX(sideBar.getWidth()).start();
            }
        } else {
            if (sideBar.getTranslationX() != 0) {
                sideBar.animate().cancel();
                sideBar.animate().setInterpolator(new LinearOutSlowInInterpolator()).translationX(0).start();
            }
        }
    }

    /**
     * on paint operate state change listener.
     *
     * @param what    which operate (redo, undo or save)
     * @param enabled the what operate enabled
     */
    @Override
    public void onOperateStateChanged(int what, boolean enabled) {
        // Codes 1, 2 and 3 map to the redo, undo and save items; other codes are ignored.
        switch (what) {
            case 1:
                redoMenuItem.setEnabled(enabled);
                break;
            case 2:
                undoMenuItem.setEnabled(enabled);
                break;
            case 3:
                saveMenuItem.setEnabled(enabled);
                break;
        }
    }

    /**
     * Handles a color sampled from the drawing. In fill mode a visible bucket receives it through
     * an animated ColorAnimateView, and a hidden bucket is set directly. In brush mode both
     * buckets are set directly. TintView then uses the sampled color as a single-color fill.
     */
    @Override
    public void onColorPicked(int color) {
        colorSetLayout.resetState();
        if (colorMode) {
            if (bucketColor.getVisibility() == View.VISIBLE) {
                colorAnimateView.setTargetView(bucketColor);
                colorAnimateView.setColor(color);
            } else {
                bucketColor.setColor(color);
            }
            if (bucketColor2 != null) {
                if (bucketColor2.getVisibility() == View.VISIBLE) {
                    colorAnimateView2.setTargetView(bucketColor2);
                    colorAnimateView2.setColor(color);
                } else {
                    bucketColor2.setColor(color);
                }
            }
        } else {
            bucketColor.setColor(color);
            if (bucketColor2 != null) {
                bucketColor2.setColor(color);
            }
        }
        currentColor = color;
        tintView.setColor(new int[]{color});
    }


    @Override
    public void onColorApplied(int[] colors, boolean picking, int idx) {
        int color = colors[0];
        // When the layout is in its picking state, a zero color value or a picking request opens
        // the picker for slot idx. Any other cell is applied directly.
        if (colorSetLayout.isPickingSlot() && (color == 0 || picking)) {
            selectedColorIndex = idx;

            // user-defined colors.
            showColorPicker();

        } else {
            applyColors(colors);
        }
    }

    /**
     * Click handler for the color-type and tool buttons. The color-type buttons record a pending
     * choice and close the action menu; the menu-toggle listener then applies it.
     */
    public void onClick(final View view) {
        switch (view.getId()) {

            case R.id.colorAdd:

                showColorPicker();
                break;
            case R.id.colorCustom:

                pendingIconRes = R.drawable.icon_color_palette;
                pendingView = view;
                pendingTagRes = -1;
                pendingSetType = "";
                actionMenu.close(true);
                break;
            case R.id.colorGradient:
                pendingIconRes = R.drawable.icon_color_gradient;
                pendingTagRes = R.array.gradient_colors;
                pendingView = view;
                pendingSetType = "gradient";
                actionMenu.close(true);
                break;
            case R.id.colorSolid:
                pendingIconRes = R.drawable.icon_color_brush;
                pendingTagRes = R.array.solid_colors;
                pendingView = view;
                pendingSetType = "solid";
                actionMenu.close(true);
                break;
            case R.id.colorTheme:
                pendingIconRes = R.drawable.icon_color_theme;
                pendingTagRes = R.array.theme_colors;
                pendingView = view;
                pendingSetType = "theme";
                actionMenu.close(true);
                break;
            case R.id.paintTool:
            case R.id.paintTool2:

                // On phones with a brush active and the first switcher child showing, the first
                // tap only reveals the second child, and the tool picker is not opened.
                if (!tabletLayout && !colorMode && viewSwitcher.getDisplayedChild() == 0) {
                    viewSwitcher.showNext();
                    return;
                }
                boolean secondTool = view.getId() == R.id.paintTool2;

                selectedPaintTool = secondTool ? paintTool2 : paintTool;
                selectedBucket = secondTool ? bucketColor2 : bucketColor;

                // On tablets, tapping a hidden side button slides it in, hides the other, and
                // applies its stored tool without opening the picker. Tapping the shown button
                // instead preselects the other button's tool in the adapter before the picker
                // opens.
                if (tabletLayout) {
                    if (!isSideBarShown(view)) {
                        setSideBarShown(view, true);
                        setSideBarShown(secondTool ? paintTool : paintTool2, false);
                        onPaintToolSelected(secondTool ? paintTool2 : paintTool);
                        return;
                    } else {
                        paintToolAdapter.selectTool((int) (secondTool ? paintTool.getTag() : paintTool2.getTag()));
                    }
                }

                // The menu slides down by the animator's height and fades out. The tapped button
                // stays disabled and the adapter unselectable until that animation ends, so a
                // repeated tap cannot start it twice.
                actionMenu.animate().translationY(viewAnimator.getHeight()).alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        actionMenu.animate().setListener(null);
                        actionMenu.setVisibility(View.GONE);
                        view.setEnabled(true);
                        paintToolAdapter.setSelectable(true);
                    }
                }).start();

                viewAnimator.showNext();
                view.setEnabled(false);
                // Tapping a tool counts as learning the tap hint, so the scheduled hint is
                // cancelled and its flag saved.
                if (!clickHelpDone) {
                    clickHelpDone = true;
                    if (clickHelpRunnable != null) {
                        handler.removeCallbacks(clickHelpRunnable);
                        clickHelpRunnable = null;
                    }
                    PreferenceUtils.putBoolean(this, "gesture_help_click", true);
                }
                break;

        }
    }


    /**
     * Applies the pending color type. The button used before reappears, the chosen one is hidden
     * and becomes the new previous, so the menu lists only the types not in use. The toggle icon
     * changes, and pendingView is cleared so the menu listener does not apply it twice. A custom
     * type unlocks the gallery, routes cell taps to the unlock dialog when colors are locked, and
     * switches both views to user-custom mode; any other type loads its numbered arrays.
     */
    void restorePaintTool() {
        previousView.setVisibility(View.VISIBLE);
        modeToggleImage.setImageResource(pendingIconRes);
        pendingView.setVisibility(View.GONE);
        previousView = pendingView;
        pendingView = null;
        if (TextUtils.isEmpty(pendingSetType)) {
            colorSetAdapter.unlockAll();
            if (!allColorsUnlocked) {
                colorSetLayout.setClickInterceptListner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnlockDialog unlockDialog = new UnlockDialog(ColorActivity.this, new DiamondConsumeListener() {
                            @Override
                            public void onDiamondConsume() {
                                unlockAllColors();
                            }
                        }, "allcolors");
                        unlockDialog.show();
                    }
                });
            }
            colorSetAdapter.setUserCustom(true);
            colorSetLayout.setUserCustom(true);
        } else {
            colorSetLayout.setClickInterceptListner(null);
            colorSetAdapter.setColorSets(loadColorArrays(pendingSetType), allColorsUnlocked);
            colorSetLayout.setUserCustom(false);
        }
    }


    /**
     * Adds brushName to the comma-separated unlockBrushes of this page's Artwork in a Realm
     * transaction, then refreshes the tool list. For example, an empty value becomes "pen", "pen"
     * plus "ink" becomes "pen,ink", and a name the string already contains leaves it unchanged.
     */
    public void unlockBrush(final String brushName) {
        Realm realm = Realm.getDefaultInstance();
        final Artwork artwork = realm.where(Artwork.class).equalTo("uid", pageUid).findFirst();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                String unlockBrushes = artwork.unlockBrushes;
                if (TextUtils.isEmpty(unlockBrushes)){
                    artwork.unlockBrushes = brushName;
                }else if (!unlockBrushes.contains(brushName)){
                    artwork.unlockBrushes = artwork.unlockBrushes+","+brushName;
                }
            }
        });
        realm.close();
        paintToolAdapter.refresh();
    }

    @Override
    public void onBackPressed() {

        // Back with unsaved work saves and finishes through the presenter and counts a play; while
        // a demo intercepts touches it is ignored, as save is. A back after a menu save
        // (backPending) also counts one.
        if (tintView.hasUnsavedChanges()) {
            if (!interceptCoordinatorLayout.isIntercept()) {
                presenter.saveAndFinish();
                updatePlayCount();
            }
        } else {
            if (backPending) {
                updatePlayCount();
            }
            super.onBackPressed();
        }
    }

    /**
     * Stopping cancels the pending two-minute tap hint, so it is not shown after the user leaves
     * the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (clickHelpRunnable != null) {
            handler.removeCallbacks(clickHelpRunnable);
            clickHelpRunnable = null;
        }
    }

    ViewSwitcher colorPickerSwitcher;


    void showColorSet() {
        animateInColorSet(null);

    }

    /**
     * Expands the chosen set: the layout starts one gallery item width to the right and slides to
     * 0, undoing any scale left by animateOutColorSet. At the start it becomes visible and hides
     * the gallery, while the tool strip and menu become visible and fade back in. onEnd runs after
     * the slide, and the listener is then cleared.
     */
    void animateInColorSet(final Runnable onEnd) {
        float gap = colorSetAdapter.getItemWidth();
        colorSetLayout.setTranslationX(gap);
        colorSetLayout.animate().translationX(0).scaleX(1).scaleY(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                colorSetLayout.setVisibility(View.VISIBLE);
                colorSetContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                colorSetLayout.animate().setListener(null);
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        }).start();
        paintToolParent.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                paintToolParent.setVisibility(View.VISIBLE);
            }
        }).start();
        actionMenu.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                actionMenu.setVisibility(View.VISIBLE);
            }
        }).start();
    }
    /**
     * The action menu's private toggle button, read by reflection in onCreate. Its icon shows the
     * current color type, and its enabled state gates hideClickView touches.
     */
    ImageView modeToggleImage;
    /**
     * Changes the switcher's child with no animation: both animations are set aside, the child is
     * switched, and then they are restored, so later showNext calls still animate.
     */
    void setViewSwitcherChild(int index) {
        Animation inAnimation = viewSwitcher.getInAnimation();
        Animation outAnimation = viewSwitcher.getOutAnimation();

        viewSwitcher.setInAnimation(null);
        viewSwitcher.setOutAnimation(null);
        viewSwitcher.setDisplayedChild(index);
        viewSwitcher.setInAnimation(inAnimation);
        viewSwitcher.setOutAnimation(outAnimation);
    }

}
