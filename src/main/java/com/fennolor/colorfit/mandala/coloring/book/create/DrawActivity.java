/*
 * Runs a drawing screen where the user sketches on a DrawView with pen or eraser, picks a symmetry
 * pattern and a straight or curved stroke from a bottom sheet, and overlays an adjustable grid.
 * DrawView reports whether undo, redo and done are available, and those reports enable or disable
 * the matching menu items. Choosing done sets the saving flag, which blocks menu actions and back
 * presses. It then copies the committed bitmap on an IO thread, blurs it with RenderScript, blends
 * it onto white, and stores PNGs plus a Realm Artwork record. The new uid opens ColorActivity, and
 * this activity finishes. On first launch, a hint points at the pen button and the layout
 * intercepts touches until it is tapped.
 */
package com.fennolor.colorfit.mandala.coloring.book.create;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;

import butterknife.BindView;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.ToolbarActivity;
import com.fennolor.colorfit.mandala.coloring.book.color.ColorActivity;
import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppConfig;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppUtils;
import com.fennolor.colorfit.mandala.coloring.book.storage.PreferenceUtils;
import com.fennolor.colorfit.mandala.coloring.book.widget.InterceptCoordinatorLayout;
import com.fennolor.colorfit.mandala.coloring.book.widget.StyledBottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.drawing.fill.ActivityHelper;
import app.drawing.fill.BitmapBlender;
import app.drawing.fill.BitmapCreator;
import app.drawing.fill.RangeMapper;
import renderscript.scripts.RsBlurScript;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DrawActivity extends ToolbarActivity {

  @BindView(R.id.seek_bar)
  SeekBar seekBar;

  @BindView(R.id.pen)
  View pen;
  @BindView(R.id.eraser)
  View eraser;
  @BindView(R.id.drawView)
  DrawView drawView;
  @BindView(R.id.progressBar)
  View progressBar;

  @BindView(R.id.interceptLayout)
  InterceptCoordinatorLayout interceptCoordinatorLayout;

  @BindView(R.id.pen_progress)
  TextView penProgress;
  @BindView(R.id.help_click)
  View helpClick;

  /**
   * These are assigned in onCreateOptionsMenu, and the DrawView state listener enables or disables
   * them as operations become available.
   */
  MenuItem undoItem, redoItem, doneItem;

  /**
   * This is true while the pen is the active tool, which is what makes a second tap on the pen
   * open the brush dialog instead of switching tools.
   */
  boolean penMode = true;
  /**
   * Indexes both brushIds and pairs in showBrushDialog, so it must stay within 0..15. The default
   * 13 preselects R.id.s14, whose pair is (8, true).
   */
  int patternIndex = 13;

  /**
   * This holds the eraser's translationY as inflated from the layout, and it becomes the offset
   * given to whichever of pen or eraser is not selected.
   */
  float hiddenOffsetY;
  /**
   * Once done is chosen this flag is set and nothing here clears it, so from then on menu items
   * return false and back presses are ignored until the activity finishes.
   */
  boolean saving;

  @Override
  public int getLayoutId() {
    return R.layout.activity_draw;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getResources().getBoolean(R.bool.useTransparentTask)) {
      ActivityHelper.applyTheme(this);
    }

    // Must be read before any setPenMode call, which overwrites the eraser's translation.
    hiddenOffsetY = eraser.getTranslationY();

    // The progress drawable is built from the bar's measured size, so this waits for the first
    // layout with a nonzero width and then removes itself so it runs only once.
    seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (seekBar.getWidth() > 0) {
          seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          int size = getResources().getDimensionPixelSize(R.dimen.size_start_res);
          seekBar.setProgressDrawable(AppUtils.createSeekBarProgress(seekBar, size));
          // Setting progress fires onProgressChanged, so the initial stroke scale and label are
          // applied here as well as the starting position.
          seekBar.setProgress(seekBar.getMax() / 2);
        }
      }
    });

    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress from 0 to max is mapped onto the stroke-scale range 0.5 to 4.0.
        drawView.setStrokeScale((float) RangeMapper.map(progress, 0.0, seekBar.getMax(), 0.5, 4.0));
        // The label shows progress + 1, so a progress of 0 displays as 1.
        penProgress.setText(String.valueOf(progress + 1));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    drawView.setOperateStateChangeListener(new DrawView.OperateStateListener() {
      @Override
      public void onStateChanged(DrawView.OperateType type, boolean enable) {
        switch (type) {
          case DONE:
            doneItem.setEnabled(enable);
            break;
          case REDO:
            redoItem.setEnabled(enable);
            break;
          case UNDO:
            undoItem.setEnabled(enable);
            break;
        }
      }
    });

    // The flag is written before the hint is shown, so the hint appears only on the first launch
    // even if the user leaves without tapping it.
    boolean helpShown = PreferenceUtils.getBoolean(this, "helpClick");
    if (!helpShown) {
      PreferenceUtils.putBoolean(this, "helpClick", true);
      helpClick.setVisibility(View.VISIBLE);

      // The pen's on-screen rectangle is only known after layout, so the hint is positioned from
      // inside a one-shot layout listener.
      pen.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          pen.getViewTreeObserver().removeGlobalOnLayoutListener(this);

          Rect penVisibleRect = new Rect();
          pen.getGlobalVisibleRect(penVisibleRect);

          ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) helpClick.getLayoutParams();
          marginLayoutParams.bottomMargin = penVisibleRect.height();
          // right minus half the width is the pen's horizontal centre; for example, right = 300
          // and width = 100 give leftMargin = 250.
          marginLayoutParams.leftMargin = penVisibleRect.right - penVisibleRect.width() / 2;

          helpClick.setLayoutParams(marginLayoutParams);

          helpClick.setAnimation(AnimationUtils.loadAnimation(DrawActivity.this, R.anim.fade_in_out));
          // The pen's rectangle becomes the layout's exclude rect. Its touch listener removes
          // itself and then calls performClick, so a touch there runs the same dismissal as a tap
          // elsewhere.
          interceptCoordinatorLayout.setExcludeRect(new RectF(penVisibleRect));
          interceptCoordinatorLayout.setExcludeRectOnTouchListner(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
              interceptCoordinatorLayout.setExcludeRectOnTouchListner(null);
              interceptCoordinatorLayout.performClick();
              return true;
            }
          });
        }
      });

      // The layout intercepts touches while the hint is up; the click listener below turns
      // interception off, resets the layout and hides the hint.
      interceptCoordinatorLayout.setIntercept(true);
      interceptCoordinatorLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          interceptCoordinatorLayout.setIntercept(false);
          interceptCoordinatorLayout.reset();
          helpClick.clearAnimation();
          helpClick.setVisibility(View.GONE);
        }
      });
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_draw_activity, menu);

    undoItem = menu.findItem(R.id.action_undo);
    redoItem = menu.findItem(R.id.action_redo);
    doneItem = menu.findItem(R.id.action_done);

    return true;
  }

  /**
   * Tapping the pen while already in pen mode opens the brush dialog, and otherwise switches to
   * the pen. The eraser switches to eraser mode, and grid opens the grid dialog.
   */
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.pen:
        if (penMode) {
          showBrushDialog();
        } else {
          setPenMode(true);
        }
        break;
      case R.id.eraser:
        setPenMode(false);
        break;
      case R.id.grid:
        showGridDialog();
        break;
    }
  }

  /**
   * Passing true selects pen mode. The pen moves up to 0, the eraser drops to
   * hiddenOffsetY, and erasing is turned off.
   */
  void setPenMode(boolean on) {
    penMode = on;
    View selectedView = on ? pen : eraser;
    View unselectedView = on ? eraser : pen;
    // With false the roles swap: the eraser moves to 0, the pen to hiddenOffsetY, and erasing is
    // turned on.
    selectedView.setTranslationY(0);
    unselectedView.setTranslationY(hiddenOffsetY);
    drawView.setEraser(!on);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Once saving has started, every menu item is ignored and false is returned without reaching
    // the superclass.
    if (saving) {
      return false;
    }

    switch (item.getItemId()) {
      // Clearing the drawing happens only after the user confirms; cancel leaves it unchanged.
      case R.id.add:
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_clear_all)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    drawView.clearAll();
                  }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        break;
      case R.id.action_undo:
        drawView.undo();
        break;
      case R.id.action_redo:
        drawView.redo();
        break;
      case R.id.action_done:
        // Setting the flag and intercepting touches before starting the save keeps the drawing and
        // menu from being used while the bitmap is being read.
        saving = true;
        progressBar.setVisibility(View.VISIBLE);
        interceptCoordinatorLayout.setIntercept(true);

        openColorScreen();
        break;
    }
    // Every handled case still falls through to the superclass, whose result is returned.
    return super.onOptionsItemSelected(item);
  }

  private void openColorScreen() {
    // buildArtwork runs on the IO scheduler and its uid is delivered on the main thread.
    // fromCallable emits its single value before completing, so ColorActivity is started before
    // finish is called.
    Observable.fromCallable(new Callable<String>() {
      @Override
      public String call() throws Exception {
        return buildArtwork();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {

      @Override
      public void onNext(String artworkUid) {
        ColorActivity.start(DrawActivity.this, artworkUid);
      }

      @Override
      public void onCompleted() {
        finish();
      }

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
        finish();
      }

    });
  }

  String buildArtwork() {

    // A mutable ARGB_8888 copy is used so that recycling it later in saveArtworkRecord leaves the
    // DrawView's own bitmap intact.
    Bitmap sourceBitmap = drawView.committedBitmap.copy(Bitmap.Config.ARGB_8888, true);
    Canvas canvas = new Canvas();

    // Only the width is read, and it is used for both sides, so the blurred and output bitmaps are
    // square.
    int size = sourceBitmap.getWidth();
    RenderScript rs = RenderScript.create(this);
    RsBlurScript blurScript = new RsBlurScript(rs);
    blurScript.setRadius(0.2F);
    Allocation tmpIn = Allocation.createFromBitmap(rs, sourceBitmap);
    Bitmap blurredBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Allocation tmpOut = Allocation.createFromBitmap(rs, blurredBitmap);
    blurScript.prepare();
    blurScript.forEach(tmpIn, tmpOut);
    // The result is copied back into blurredBitmap before the allocations, script and RenderScript
    // context are destroyed, since the pixels exist only in tmpOut until then.
    tmpOut.copyTo(blurredBitmap);
    tmpIn.destroy();
    tmpOut.destroy();
    blurScript.destroy();
    rs.destroy();

    // The output starts fully white, the blender draws the blurred image through the canvas, and
    // the canvas is detached before apply writes into the same bitmap.
    Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.WHITE);
    canvas.setBitmap(bitmap);
    BitmapBlender bitmapBlender = new BitmapBlender(blurredBitmap, canvas, null);
    bitmapBlender.blend();
    canvas.setBitmap(null);
    bitmapBlender.apply(bitmap);
    // blurredBitmap is recycled only after both blend and apply have finished using it.
    blurredBitmap.recycle();

    return saveArtworkRecord(sourceBitmap, bitmap);
  }

  /**
   * Creates one Artwork with a random UUID key and writes four PNGs into the "draw" directory: the
   * drawing, a thumbnail, a blank white paint layer, and the blended fill. The uid leaves the
   * transaction through a one-slot array. An IOException cancels the transaction and is thrown on,
   * so no record is stored and openColorScreen takes its error path.
   */
  String saveArtworkRecord(final Bitmap drawing, final Bitmap bitmap) {
    final String[] artworkUid = new String[1];

    final Realm realm = Realm.getDefaultInstance();
    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        // The random UUID is the record's primary key, and the same value is returned to the
        // caller as the uid.
        Artwork artwork = realm.createObject(Artwork.class, UUID.randomUUID().toString());
        artworkUid[0] = artwork.uid;
        // The record is marked to show only under the user's own work, and it is unlocked from the
        // start.
        artwork.showInMyWorkOnly = true;
        long nowTime = AppUtils.nowMillis();
        artwork.updatedAt = nowTime;
        artwork.createdAt = nowTime;
        artwork.unlock = true;

        // Taking the first 18 characters keeps the first three hex groups and the two hyphens
        // between them, 8 + 1 + 4 + 1 + 4, with no trailing hyphen.
        artwork.name = UUID.randomUUID().toString().substring(0, 18);
        try {
          File artFile = AppUtils.newFileInDir(DrawActivity.this, "draw");
          FileOutputStream artFileStream = new FileOutputStream(artFile);
          drawing.compress(Bitmap.CompressFormat.PNG, 100, artFileStream);
          artFileStream.close();
          artwork.artUri = Uri.fromFile(artFile).toString();

          File thumbFile = AppUtils.newFileInDir(DrawActivity.this, "draw");
          FileOutputStream thumbFileStream = new FileOutputStream(thumbFile);
          // The thumbnail keeps the drawing's aspect ratio with its longer side at thumbWidth. For
          // example, 1000×500 gives ratio 2, so width = thumbWidth and height = thumbWidth / 2; a
          // portrait drawing instead fixes the height.
          float ratio = (float) drawing.getWidth() / drawing.getHeight();
          int width, height;
          if (ratio >= 1) {
            width = AppConfig.thumbWidth;
            height = (int) (width / ratio);
          } else {
            height = AppConfig.thumbWidth;
            width = (int) (height * ratio);
          }
          Bitmap thumb = Bitmap.createScaledBitmap(drawing, width, height, true);
          thumb.compress(Bitmap.CompressFormat.PNG, 100, thumbFileStream);
          thumbFileStream.close();
          artwork.thumbUri = Uri.fromFile(thumbFile).toString();
          // snapshotPath and thumbUri point at the same thumbnail file.
          artwork.snapshotPath = thumbFile.getAbsolutePath();

          File paintFile = AppUtils.newFileInDir(DrawActivity.this, "draw");
          FileOutputStream paintFileStream = new FileOutputStream(paintFile);
          // The paint layer is a blank white bitmap matching the drawing's dimensions.
          Bitmap paintBitmap = BitmapCreator.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
          paintBitmap.eraseColor(Color.WHITE);
          paintBitmap.compress(Bitmap.CompressFormat.PNG, 100, paintFileStream);
          paintFileStream.close();
          artwork.paintPath = paintFile.getAbsolutePath();
          // The drawing is recycled only here, after its last uses: the PNG write, the thumbnail
          // scale, and the size read for the paint layer.
          drawing.recycle();

          File fillFile = AppUtils.newFileInDir(DrawActivity.this, "draw");
          FileOutputStream fillFileStream = new FileOutputStream(fillFile);
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, fillFileStream);
          fillFileStream.close();
          bitmap.recycle();
          artwork.indexUri = Uri.fromFile(fillFile).toString();
        } catch (IOException e) {
          // Transaction.execute cannot throw checked exceptions, so the IOException is wrapped to
          // leave the transaction.
          throw new RuntimeException(e);
        }

        realm.copyToRealm(artwork);
      }
    });
    realm.close();

    return artworkUid[0];
  }

  @Override
  public void onBackPressed() {
    // Back is ignored while saving. With unsaved changes the user must confirm, and OK then calls
    // the superclass to leave.
    if (!saving) {
      if (drawView.history.hasChanges()) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.cancel_draw_confirm)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    DrawActivity.super.onBackPressed();
                  }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
      } else {
        super.onBackPressed();
      }
    }
  }

  /**
   * The bottom sheet offers 16 pattern buttons plus a straight/curve radio group; each choice
   * updates the DrawView and closes the sheet after 100 ms.
   */
  private void showBrushDialog() {
    final StyledBottomSheetDialog dialog;

    dialog = new StyledBottomSheetDialog(this, R.style.Platform_ThemeOverlay_AppCompat_Dark);
    View view = getLayoutInflater().inflate(R.layout.dialog_brush, null);

    // Before Lollipop an explicit divider is shown in the sheet.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
      view.findViewById(R.id.divider).setVisibility(View.VISIBLE);

    final int[] brushIds = {R.id.s1, R.id.s2, R.id.s3, R.id.s4,
            R.id.s5, R.id.s6, R.id.s7, R.id.s8,
            R.id.s9, R.id.s10, R.id.s11, R.id.s12,
            R.id.s13, R.id.s14, R.id.s15, R.id.s16
    };

    // symmetry settings passed to the draw view, one per brush button
    final Pair<Integer, Boolean>[] pairs = new Pair[]{
            Pair.create(1, false), Pair.create(1, true),
            Pair.create(2, false), Pair.create(2, true),
            Pair.create(3, false), Pair.create(3, true),
            Pair.create(4, false), Pair.create(4, true),
            Pair.create(5, false), Pair.create(5, true),
            Pair.create(6, false), Pair.create(6, true),
            Pair.create(8, false), Pair.create(8, true),
            Pair.create(18, false), Pair.create(18, true),
    };

    ImageView[] brushImageViews = new ImageView[brushIds.length];
    for (int i = 0; i < brushIds.length; i++) {
      brushImageViews[i] = view.findViewById(brushIds[i]);
    }

    // A one-slot array holds the highlighted view so that the click listeners can clear the
    // previous highlight and record the new one.
    final ImageView[] selected = {brushImageViews[patternIndex]};
    selected[0].setSelected(true);
    selected[0].setColorFilter(getResources().getColor(R.color.colorPrimary));

    for (int i = 0; i < brushImageViews.length; i++) {
      final int index = i;
      final ImageView brushView = brushImageViews[i];
      brushView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Tapping the already selected pattern does nothing and keeps the sheet open.
          if (!view.isSelected()) {
            patternIndex = index;

            selected[0].setSelected(false);
            selected[0].setColorFilter(null);
            selected[0] = brushView;
            view.setSelected(true);
            ((ImageView) view).setColorFilter(getResources().getColor(R.color.colorPrimary));

            // After a choice, every button's listener is removed, so no second pick can land
            // during the 100 ms before the sheet closes.
            for (ImageView iv : brushImageViews) {
              iv.setOnClickListener(null);
            }

            drawView.setSymmetry(pairs[index].first, pairs[index].second);

            view.postDelayed(new Runnable() {
              @Override
              public void run() {
                dialog.dismiss();
              }
            }, 100);
          }
        }
      });
    }

    RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
    // The pen view's selected state stores whether straight strokes are on, so the radio group
    // starts from it and is written back on change.
    radioGroup.check(pen.isSelected() ? R.id.strait : R.id.curve);
    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Choosing R.id.strait turns straight strokes on; any other choice turns them off.
        boolean selected = checkedId == R.id.strait;
        pen.setSelected(selected);
        drawView.setStraight(selected);

        pen.postDelayed(new Runnable() {
          @Override
          public void run() {
            dialog.dismiss();
          }
        }, 100);
      }
    });

    dialog.setContentView(view);
    dialog.setOwnerActivity(this);
    // When the sheet is shown it is forced fully expanded; the listener then removes itself so
    // this applies only to the first show.
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet))
                .setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.setOnShowListener(null);
      }
    });
    dialog.show();
  }

  private void showGridDialog() {
    final StyledBottomSheetDialog dialog;

    dialog = new StyledBottomSheetDialog(this, R.style.Platform_ThemeOverlay_AppCompat_Dark);
    View view = getLayoutInflater().inflate(R.layout.dialog_grid, null);
    SeekBar alphaBar = view.findViewById(R.id.seek_bar);
    SeekBar densityBar = view.findViewById(R.id.seek_bar2);

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
      view.findViewById(R.id.divider).setVisibility(View.VISIBLE);

    int[] gridIds = {R.id.grid, R.id.cross, R.id.points};
    final View[] styleViews = new View[gridIds.length];
    for (int i = 0; i < styleViews.length; i++) {
      styleViews[i] = view.findViewById(gridIds[i]);
    }

    // The button for the current grid style is preselected; any other style, such as CLEAR, leaves
    // none selected and disables both bars.
    switch (drawView.getGridStyle()) {
      case GRID:
        styleViews[0].setSelected(true);
        break;
      case CROSS:
        styleViews[1].setSelected(true);
        break;
      case POINTS:
        styleViews[2].setSelected(true);
        break;
      default:
        alphaBar.setEnabled(false);
        densityBar.setEnabled(false);
        break;
    }

    for (int i = 0; i < styleViews.length; i++) {
      final int index = i;
      styleViews[i].setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Tapping the selected style turns the grid off. Tapping another deselects all, selects
          // it, and maps index 0, 1 or 2 to GRID, CROSS or POINTS.
          if (view.isSelected()) {
            view.setSelected(false);
            drawView.setGridStyle(DrawView.GridStyle.CLEAR);
            alphaBar.setEnabled(false);
            densityBar.setEnabled(false);
          } else {
            for (View v : styleViews) {
              v.setSelected(false);
            }
            view.setSelected(true);
            drawView.setGridStyle(index == 0 ? DrawView.GridStyle.GRID : index == 1 ? DrawView.GridStyle.CROSS : DrawView.GridStyle.POINTS);
            alphaBar.setEnabled(true);
            densityBar.setEnabled(true);
          }
        }
      });
    }

    // As with the stroke bar, the drawable is built only after the first layout gives the bar a
    // width.
    alphaBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (alphaBar.getWidth() > 0) {
          alphaBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          int size = getResources().getDimensionPixelSize(R.dimen.size_start_res);
          alphaBar.setProgressDrawable(AppUtils.createSeekBarThumb(alphaBar, size));
        }
      }
    });

    alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress from 0 to max is mapped onto an alpha of 0 to 255.
        drawView.setGridAlpha((int) RangeMapper.map(progress, 0.0F, seekBar.getMax(), 0.0F, 255.0F));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    // The alpha listener is already attached here, so this initial setProgress calls setGridAlpha
    // with the value mapped back from progress.
    alphaBar.setProgress((int) RangeMapper.map(drawView.getGridAlpha(), 0.0F, 255.0F, 0.0F, alphaBar.getMax()));
    // Density is stored as the raw progress value with no mapping, and its listener is attached
    // afterwards, so this initial set does not call back into the DrawView.
    densityBar.setProgress(drawView.getGridDensity());
    densityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        drawView.setGridDensity(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    // Done only closes the sheet, since every change has already been applied live.
    view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });

    dialog.setContentView(view);
    dialog.setOwnerActivity(this);
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet))
                .setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.setOnShowListener(null);
      }
    });
    dialog.show();
  }
}
