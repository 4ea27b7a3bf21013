/*
 * Inflates the app's layouts in plain Activities under native graphics and checks each custom
 * widget by what it visibly does. Among the checks: the crop view's saved output, the square
 * frame, the process view's drawing, the mirrored SVG animation, the gradient seek bar, touch
 * interception, zoom, coordinator behaviours and grid spacing. show sets the app theme before
 * setContentView and drains the looper so layout has run. draw renders a view into a bitmap of its
 * current size for pixel checks. waitFor polls up to 1000 times, 10 ms apart, draining the looper
 * each time, and fails if the condition is still false after about ten seconds.
 */
package com.ixtafen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.yalantis.ucrop.callback.BitmapCropCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Each widget placed in its layout, doing its job. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private static Activity show(int layout) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme must be in place before setContentView, so the inflated views resolve their
        // theme attributes against AppTheme.
        activity.setTheme(R.style.AppTheme);
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap draw(View view) {
        // Bitmap.createBitmap rejects a zero width or height, so draw only works on views that
        // have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void cropViewLoadsUriCropsSquareAndSavesIt() throws Exception {
        Activity activity = show(R.layout.activity_photo_edit);
        GestureCropImageView2 crop = activity.findViewById(R.id.image);
        File in = new File(activity.getCacheDir(), "in.png");
        File out = new File(activity.getCacheDir(), "out.png");
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Canvas canvas = new Canvas(source);
        // clipRect limits drawColor to x 100..200, so the 200x100 source is red on the left half
        // and blue on the right.
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        try (FileOutputStream stream = new FileOutputStream(in)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }

        // The image arrives later, so the test waits for a view bitmap and a positive scale before
        // it crops.
        crop.setImageUri(Uri.fromFile(in), Uri.fromFile(out));
        waitFor(() -> crop.getViewBitmap() != null && crop.getCurrentScale() > 0);
        Uri[] saved = new Uri[1];
        // A failure fails the test from the callback, and success stores the output uri that the
        // next wait polls for.
        crop.cropAndSaveImage(Bitmap.CompressFormat.PNG, 100, new BitmapCropCallback() {
            public void onBitmapCropped(@NonNull Uri uri, int width, int height) { saved[0] = uri; }
            public void onCropFailure(@NonNull Throwable t) { throw new AssertionError(t); }
        });
        waitFor(() -> saved[0] != null);

        // The centre square of the 200x100 picture: red on its left half, blue on its right.
        Bitmap result = BitmapFactory.decodeFile(out.getPath());
        // The 100-wide square spans source x 50..150. Result x 10 maps to source x 60 (red), and
        // width - 10 maps to about 140 (blue).
        assertEquals(100, result.getWidth(), 1);
        assertEquals(result.getWidth(), result.getHeight());
        assertEquals(Color.RED, result.getPixel(10, 50));
        assertEquals(Color.BLUE, result.getPixel(result.getWidth() - 10, 50));
    }

    @Test
    public void generateScreenIsSquareAndDrawsPictureUnderCover() {
        Activity activity = show(R.layout.activity_generate);
        ProcessView processView = activity.findViewById(R.id.processView);
        View frame = (View) processView.getParent();
        // The frame that holds the process view must come out square after layout.
        assertEquals(frame.getWidth(), frame.getHeight());
        // With autoBias the smaller side wins.
        SquareFrameLayout autoBias = new SquareFrameLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.autoBias, "true").build());
        // Given exactly 300 wide and 200 high, autoBias sizes both sides to 200.
        autoBias.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(200, autoBias.getMeasuredWidth());
        assertEquals(200, autoBias.getMeasuredHeight());

        // The cover is white line art with one black line across its middle.
        Bitmap cover = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.WHITE);
        for (int x = 0; x < 10; x++) cover.setPixel(x, 5, Color.BLACK);
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        processView.setCover(cover);
        processView.setImage(image);
        int w = processView.getWidth(), h = processView.getHeight();
        Bitmap shown = draw(processView);
        // At h/10 the cover is white and the red image shows through as magenta. At h*11/20, cover
        // row 5 holds the black line, where green stays below 30.
        assertEquals(Color.MAGENTA, shown.getPixel(w / 2, h / 10));  // red tinted blue
        assertTrue(Color.green(shown.getPixel(w / 2, h * 11 / 20)) < 30);

        // In composite mode with the white cover drawn, the top shows plain red and the line row
        // comes out nearly white.
        processView.setCompositeMode(true);
        processView.setDrawWhiteCover(true);
        shown = draw(processView);
        assertEquals(Color.RED, shown.getPixel(w / 2, h / 10));
        assertTrue(Color.green(shown.getPixel(w / 2, h * 11 / 20)) > 225);
    }

    @Test
    public void mirroredSvgViewTracesAndFillsPaths() throws InterruptedException {
        Activity activity = show(R.layout.activity_generate);
        MirrorAnimatedSvgView svgView = activity.findViewById(R.id.animatedSvgView);
        // As GenerateActivity starts it: a band across the top of a 100x100 viewport.
        svgView.setViewportSize(100, 100);
        svgView.setGlyphStrings("M0,0 L100,0 L100,20 L0,20 Z");
        svgView.setTraceColor(Color.WHITE);
        svgView.setFillColor(Color.WHITE);
        svgView.setTraceTime(100);
        svgView.setVisibility(View.VISIBLE);
        svgView.rebuildGlyphData();
        svgView.start();
        // Both the looper clock and real time move on 400 ms, well past the 120 ms fill start for
        // a 100 ms trace, whichever clock the view reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Thread.sleep(400);

        // The fill has begun (it starts at 1.2 x the trace time) and shows mirrored at the bottom.
        Bitmap shown = draw(svgView);
        int w = svgView.getWidth(), h = svgView.getHeight();
        // The band covers the top 20 percent of the viewport. The pixel at 90 percent height must
        // show it lit, and the one at 10 percent must stay black.
        assertTrue(Color.red(shown.getPixel(w / 2, h * 9 / 10)) > 30);
        assertEquals(Color.BLACK, shown.getPixel(w / 2, h / 10));
    }

    @Test
    public void gradientBarShowsFirstColourAtStartAndLastAtEnd() {
        Activity activity = show(R.layout.example_gradient_seek_bar);
        View content = activity.findViewById(android.R.id.content);
        // The helper finds the seek bar and the gradient inside the content view. Progress 0 and
        // 100 are then used as the two ends.
        GradientSeekBarHelper helper = new GradientSeekBarHelper(content, 100, new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) { }
            public void onStartTrackingTouch(SeekBar bar) { }
            public void onStopTrackingTouch(SeekBar bar) { }
        });
        helper.setColors(new int[]{Color.RED, Color.BLUE});
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        View gradient = activity.findViewById(R.id.gradient);
        for (int progress : new int[]{0, 100}) {
            helper.setProgress(progress);
            shadowOf(Looper.getMainLooper()).idle();
            // Thumb bounds are relative to the bar's track, so the left padding is added and the
            // thumb offset taken off to get the gradient's x. The result is then clamped to the
            // last column.
            int x = seekBar.getThumb().getBounds().centerX() + seekBar.getPaddingLeft() - seekBar.getThumbOffset();
            int colour = draw(gradient).getPixel(Math.min(x, gradient.getWidth() - 1), gradient.getHeight() / 2);
            // At progress 0 the colour under the thumb must be red, the first colour; at 100 it
            // must be blue, the last. In each case it must not be the other.
            assertEquals(progress == 0, Color.red(colour) > 200 && Color.blue(colour) < 50);
            assertEquals(progress == 100, Color.blue(colour) > 200 && Color.red(colour) < 50);
        }
    }

    @Test
    public void interceptLayoutKeepsTouchesFromChildren() {
        Activity activity = show(R.layout.example_intercept_relative_layout);
        InterceptRelativeLayout layout = (InterceptRelativeLayout) activity.findViewById(R.id.example_button).getParent();
        int[] clicks = new int[1];
        activity.findViewById(R.id.example_button).setOnClickListener(v -> clicks[0]++);
        // Not intercepting, down and up reach the button and click it once. Intercepting, the
        // layout keeps the events, so the count stays 1, while dispatchTouchEvent still returns
        // true.
        for (boolean intercept : new boolean[]{false, true}) {
            layout.setInterceptTouchEvent(intercept);
            long now = SystemClock.uptimeMillis();
            assertTrue(layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0)));
            assertTrue(layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 50, 0)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, clicks[0]);
    }

    @Test
    public void zoomLayoutDrawsScaledAboutItsCentre() {
        Activity activity = show(R.layout.example_zoom_layout);
        ZoomLayout zoom = (ZoomLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View square = zoom.getChildAt(0);
        // x lies three quarters of the square's width right of the centre. At scale 1 that falls
        // outside the centred square (white); at scale 2 the half-width doubles to a full width,
        // so x lands on the square's colour.
        int x = zoom.getWidth() / 2 + square.getWidth() * 3 / 4, y = zoom.getHeight() / 2;
        assertEquals(Color.WHITE, draw(zoom).getPixel(x, y));
        zoom.setScale(2, 2);
        assertEquals(0xFF3F51B5, draw(zoom).getPixel(x, y));
    }

    @Test
    public void behavioursMoveTheirViewsAsTheContentScrolls() {
        Activity activity = show(R.layout.example_behaviors);
        View scroll = activity.findViewById(R.id.example_scroll);
        View follower = activity.findViewById(R.id.example_follower);
        CoordinatorLayout coordinator = (CoordinatorLayout) scroll.getParent();
        View hider = new View(activity);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(100, 40);
        // Slides out while the content scrolls up, back in when it scrolls down.
        params.setBehavior(new VerticalScrollingBehavior<View>() {
            protected boolean onVerticalFling(CoordinatorLayout c, View child, View target, float vx, float vy, int direction) { return false; }

            public void onVerticalPreScroll(CoordinatorLayout c, View child, View target, int dx, int dy, @NonNull int[] consumed, int direction) {
                child.setTranslationY(direction > 0 ? child.getHeight() : 0);
            }

            public void onVerticalScroll(CoordinatorLayout c, View child, int direction, int dyConsumed, int offset) { }
        });
        coordinator.addView(hider, params);
        shadowOf(Looper.getMainLooper()).idle();

        View appBar = activity.findViewById(R.id.example_app_bar);
        int appBarBottom = appBar.getBottom();
        assertTrue(ViewCompat.startNestedScroll(scroll, ViewCompat.SCROLL_AXIS_VERTICAL));
        // Pre-scroll steps of 10, -5 and 20. The hider ends at translation 40, its height, so the
        // last step counted as a positive direction.
        for (int dy : new int[]{10, -5, 20}) {
            ViewCompat.dispatchNestedPreScroll(scroll, 0, dy, new int[2], null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The follower's content went up with the app bar; the third step reversed the direction.
        assertTrue(appBar.getBottom() < appBarBottom);
        // The follower's scrollY must equal the distance the app bar's bottom moved up.
        assertEquals(appBarBottom - appBar.getBottom(), follower.getScrollY());
        assertEquals(40f, hider.getTranslationY(), 0);

        View offsetView = activity.findViewById(R.id.example_offset);
        int top = offsetView.getTop();
        ((ViewOffsetBehavior<?>) ((CoordinatorLayout.LayoutParams) offsetView.getLayoutParams()).getBehavior())
                .setTopAndBottomOffset(-30);
        // requestLayout and the drain run a layout pass, after which the view must sit 30 pixels
        // above its old top.
        offsetView.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(top - 30, offsetView.getTop());
    }

    @Test
    public void photoGridHasEvenGapsBetweenCells() {
        Activity activity = show(R.layout.activity_photo);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        // Three columns with 30 px spacing; six cells give two rows of three.
        grid.addItemDecoration(new GridSpacingDecoration(30, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(cell) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 6; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        View c0 = grid.getChildAt(0), c1 = grid.getChildAt(1), c2 = grid.getChildAt(2), c3 = grid.getChildAt(3);
        // The first cell starts at x 0 and the third ends at the grid's right edge within 1 px,
        // with exactly 30 px between neighbouring columns and rows. So the spacing sits only
        // between cells, never at the outer edges.
        assertEquals(0, c0.getLeft());
        assertEquals(30, c1.getLeft() - c0.getRight());
        assertEquals(30, c2.getLeft() - c1.getRight());
        assertEquals(grid.getWidth(), c2.getRight(), 1);
        assertEquals(30, c3.getTop() - c0.getBottom());
    }
}
