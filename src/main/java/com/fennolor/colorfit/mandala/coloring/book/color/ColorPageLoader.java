/*
 * Loads one coloring page into the coloring screen and saves it back. start reads the page through
 * queryPage, which also marks the stored page unlocked. It then decodes the cover, the index mask
 * and any saved paint layer on an io thread, hands the bitmaps to the tint view, and releases the
 * screen on the main thread. savePage exports the paint and snapshot bitmaps to files, stores
 * their paths and the update time in the database, then either closes the screen or opens sharing.
 * Touches are blocked by the intercepting layout while each task runs.
 */
package com.fennolor.colorfit.mandala.coloring.book.color;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fennolor.colorfit.mandala.coloring.book.BasePresenter;
import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;
import com.fennolor.colorfit.mandala.coloring.book.share.ShareActivity;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppConfig;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppUtils;
import com.fennolor.colorfit.mandala.coloring.book.storage.BitmapLoader;
import com.facebook.drawee.backends.pipeline.Fresco;

import app.drawing.fill.DebugLog;

import io.realm.Realm;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ColorPageLoader extends BasePresenter {
    /**
     * Weak, so a pending load or save does not hold a closed screen in memory; the tint task reads
     * it again and returns early once it is gone.
     */
    WeakReference<ColorActivity> activityRef;

    /**
     * uid of the page record, used for every database lookup here and passed on to the share
     * screen.
     */
    String pageUid;
    /**
     * Holds the load subscriber created in start.
     */
    final CompositeSubscription disposables = new CompositeSubscription();

    public ColorPageLoader(ColorActivity activity, String id) {
        activityRef = new WeakReference<>(activity);
        pageUid = id;
    }

    @Override
    public void start() {
        final Artwork artwork = queryPage();
        final ColorActivity activity = activityRef.get();
        // Null means no record has this uid, so the screen is closed.
        if(artwork == null) {
            activity.finish();
            return;
        }
        // unlockBrushes is a comma-separated list, e.g. "a,b" gives two brush names for the
        // adapter; a null or empty value unlocks none.
        if(!TextUtils.isEmpty(artwork.unlockBrushes)) {
            String[] brushes = artwork.unlockBrushes.split(",");
            // split drops trailing empty strings, so a value made only of commas gives an empty
            // array and is skipped.
            if(brushes.length > 0) {
                activity.paintToolAdapter.unlockBrushes(brushes);
            }
        }
        // This only adds: a page that allows all colors turns the flag on, but never clears a flag
        // the activity already set.
        activity.allColorsUnlocked = artwork.allColorUsable || activity.allColorsUnlocked;
        // Touches stay blocked until onCompleted releases them; a top-left square one action bar
        // high and wide is passed as the excluded area.
        activity.interceptCoordinatorLayout.setIntercept(true);
        TypedArray attributes = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Takes the theme's action bar size, falling back to the default_action_bar_size
        // dimension; the attribute array must be recycled after reading.
        int barSize = attributes.getDimensionPixelSize(0, activity.getResources().getDimensionPixelOffset(R.dimen.default_action_bar_size));
        attributes.recycle();
        activity.interceptCoordinatorLayout.setExcludeRect(new RectF(0, 0, barSize, barSize));

        // Decodes the cover image from the page's art URI with default options.
        Observable<Bitmap> coverTask = Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return BitmapLoader.decodeFromUriString(activity, artwork.artUri, null);
            }
        });

        // Loads the mask and paint layer into the tint view; it emits only a null value, which
        // lets the zip below know it has finished.
        Observable<Void> tintTask = Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Mutable decode so the loaded bitmaps can be changed later; the same options are
                // reused for the paint file.
                options.inMutable = true;
                Bitmap maskBitmap = BitmapLoader.decodeFromUriString(activity, artwork.indexUri, options);
                // A saved paint layer counts only if its file exists and is at least 1024 bytes,
                // e.g. a 500-byte file is ignored and a fresh white layer is used.
                boolean hasPaintBitmap = (artwork.paintPath != null && new File(artwork.paintPath).exists()
                && new File(artwork.paintPath).length() >= 1024);

                DebugLog.info("paint path:" + artwork.paintPath + ", size:" + maskBitmap.getWidth()+ "x" + maskBitmap.getHeight());

                // Read again because the screen may have closed while the mask was decoding; in
                // that case the bitmaps are not handed on.
                ColorActivity colorActivity = activityRef.get();
                if (colorActivity == null)
                    return null;
                TintView tintView = colorActivity.tintView;
                Bitmap paintBitmap = null;
                if(hasPaintBitmap) {
                    paintBitmap = BitmapFactory.decodeFile(artwork.paintPath, options);
                    // A restored paint layer already holds work, so the save action is enabled.
                    colorActivity.enableSaveItem();
                } else {
                    // Without a usable paint layer, any leftover snapshot and paint files are
                    // deleted and both paths are cleared in the database, so the page starts from
                    // a blank state.
                    if(!TextUtils.isEmpty(artwork.snapshotPath)) {
                        File file = new File(artwork.snapshotPath);
                        // The cached image of the snapshot is evicted before deletion so a stale
                        // copy is not shown later.
                        Fresco.getImagePipeline().evictFromCache(Uri.fromFile(file));
                        FileUtils.deleteQuietly(file);
                        // 删除已存在的paints和snapshot文件
                        if(!TextUtils.isEmpty(artwork.paintPath)) {
                            FileUtils.deleteQuietly(new File(artwork.paintPath));
                        }

                        // This runs on an io thread, so it opens its own Realm instance, looks the
                        // page up again inside it and closes it afterwards.
                        Realm realm = Realm.getDefaultInstance();
                        final Artwork pageArtwork = realm.where(Artwork.class).equalTo("uid", pageUid).findFirst();
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm transactionRealm) {
                                pageArtwork.paintPath = null;
                                pageArtwork.snapshotPath = null;
                            }
                        });
                        realm.close();
                    }
                }
                // A new layer has the mask's size and starts fully white.
                if(paintBitmap == null) {
                    paintBitmap = BitmapLoader.createBitmapSafely(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    paintBitmap.eraseColor(Color.WHITE);
                }
                // Pages whose name starts with "scan-" are flagged to the tint view.
                tintView.loadBitmaps(maskBitmap, paintBitmap, hasPaintBitmap, artwork.name.startsWith("scan-"));
                return null;
            }
        });

        Subscriber<Bitmap> subscriber = new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {
                // Runs once both tasks have finished: hides progress, resets and unblocks the
                // layout, then shows the help guides.
                ColorActivity colorActivity = activityRef.get();
                colorActivity.progressBar.setVisibility(View.GONE);
                colorActivity.interceptCoordinatorLayout.reset();
                colorActivity.interceptCoordinatorLayout.setIntercept(false);
                colorActivity.showHelpGuides();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // A page whose images cannot be loaded closes the screen, as an unknown page does.
                activityRef.get().finish();
            }

            @Override
            public void onNext(Bitmap bitmap) {
                // Called on the main thread with the zipped cover, after loadBitmaps has already
                // run in the tint task.
                activityRef.get().tintView.setCover(bitmap);
            }
        };

        disposables.add(subscriber);

        // zip waits for both the cover and the tint task, so onNext fires once with the cover.
        // Both callables run on one io worker and results arrive on the main thread; an exception
        // in either ends in onError.
        Observable.zip(coverTask, tintTask, new Func2<Bitmap, Void, Bitmap>() {
            @Override
            public Bitmap call(Bitmap bitmap, Void aVoid) {
                return bitmap;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Returns a detached copy of the page, or null when no record has this uid; the stored record
     * is marked unlocked in the same transaction.
     */
    Artwork queryPage() {
        Realm realm = Realm.getDefaultInstance();
        // The transaction starts before the lookup so the unlock write can happen inside it; it is
        // committed even when the page is missing.
        realm.beginTransaction();
        Artwork artwork = realm.where(Artwork.class).equalTo("uid", pageUid).findFirst();
        if (artwork != null) {
            // detached copy is taken before the unlock flag is written to the stored page
            Artwork detached = realm.copyFromRealm(artwork);
            artwork.unlock = true;
            DebugLog.info("page name " + artwork.name + " " + artwork.createdAt);
            // The caller gets the detached copy, which stays usable after the realm is closed
            // below.
            artwork = detached;
        }
        realm.commitTransaction();
        realm.close();
        return artwork;
    }

    /**
     * Saves and then closes the screen instead of opening sharing.
     */
    public void saveAndFinish(){
        savePage(true);
    }

    /**
     * With finishAfter false, a successful save opens the share screen for this page and leaves
     * the coloring screen open and usable.
     */
    public void savePage(final boolean finishAfter) {
        final ColorActivity activity = activityRef.get();
        final TintView tintView = activity.tintView;
        // Touches stay blocked and progress stays shown until the save completes or fails.
        activity.interceptCoordinatorLayout.setIntercept(true);
        activity.progressBar.setVisibility(View.VISIBLE);
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Realm realm = Realm.getDefaultInstance();
                // Read before the transaction starts; both paths are empty for a page that was
                // never saved.
                Artwork artwork = realm.where(Artwork.class).equalTo("uid", pageUid).findFirst();
                String paintPathStr = artwork.paintPath;
                String snapshotStr = artwork.snapshotPath;
                realm.beginTransaction();
                try {
                    // First save: fresh random file names in the work directory are made for the
                    // paint and snapshot files and stored on the record.
                    if(TextUtils.isEmpty(paintPathStr)) {
                        File workDir = AppUtils.getWorkDir(activity);
                        paintPathStr = new File(workDir, UUID.randomUUID().toString()).getAbsolutePath();
                        snapshotStr = new File(workDir, UUID.randomUUID().toString()).getAbsolutePath();
                        artwork.snapshotPath = snapshotStr;
                        artwork.paintPath = paintPathStr;
                    }

                    // Thumbnail width passed to exportBitmaps together with both target files.
                    int thumbWidth = AppUtils.getThumbnailSize(activity);
                    File paintFile = new File(paintPathStr);
                    File snapshotFile = new File(snapshotStr);
                    // There is only one retry: after an OutOfMemoryError the Fresco memory caches are
                    // cleared and GC is requested. A second OutOfMemoryError fails the save.
                    int exportRetry = 0;
                    try {
                        tintView.exportBitmaps(paintFile, snapshotFile, thumbWidth, false);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        Fresco.getImagePipeline().clearMemoryCaches();
                        System.gc();
                        exportRetry = 1;
                    }
                    if(exportRetry != 0) {
                        DebugLog.warn("save page retry due to out of memory ");
                        tintView.exportBitmaps(paintFile, snapshotFile, thumbWidth, false);
                    }

                    // Evicted from the image cache so any view showing these files loads the new
                    // content.
                    Fresco.getImagePipeline().evictFromCache(Uri.fromFile(snapshotFile));
                    Fresco.getImagePipeline().evictFromCache(Uri.fromFile(paintFile));
                    artwork.updatedAt = AppUtils.nowMillis();

                    artwork.paintPath = paintPathStr;
                    artwork.snapshotPath = snapshotStr;

                    // The shared config keeps the update time of the latest save.
                    AppConfig.expiryTime = artwork.updatedAt;

                    // Writes the record inside the open transaction, commits, then closes this
                    // thread's realm.
                    realm.copyToRealmOrUpdate(artwork);
                    realm.commitTransaction();
                    realm.close();
                } catch (Throwable e) {
                    // Closing ends the open transaction, so a failed save does not keep it open
                    // on this pooled thread.
                    realm.close();
                    // Rethrown so the subscriber's onError shows the failure message.
                    throw e;
                }

                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                // When finishing, blocking and progress are left on, since the screen closes.
                if(finishAfter) {
                    activity.finish();
                } else {
                    ShareActivity.start(activity, pageUid);
                    activity.interceptCoordinatorLayout.setIntercept(false);
                    activity.progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // The screen is unblocked and the user told, so the unsaved work can be saved again.
                activity.interceptCoordinatorLayout.setIntercept(false);
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Void aVoid) {

            }
        });
    }
}
