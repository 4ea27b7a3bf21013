/*
 * Starts the home screen by building its pager and showing the progress bar while PageDataSource
 * fetches the remote catalogue on an I/O thread. The bar is hidden on completion or error.
 * saveToAlbum reads one artwork by uid from Realm off the main thread, exports it with AppUtils,
 * and reports either the file path or a failure in a snackbar.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.view.View;

import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;
import com.fennolor.colorfit.mandala.coloring.book.data.repository.PageDataSource;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppUtils;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.concurrent.Callable;

import io.realm.Realm;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The home screen's work: on start its tabs, then the page catalogue brought up to date. */
public class MainPresenter extends BasePresenter {

    private final MainActivity activity;

    public MainPresenter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        // The pager is built before the fetch starts, so the grids follow their store queries
        // while it runs.
        activity.setupViewPager();
        activity.progress.setVisibility(View.VISIBLE);
        // The fetch runs on the I/O scheduler and is observed on the main thread, where the
        // progress view can be changed.
        PageDataSource.getInstance(activity).fetchRemote()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        activity.progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        activity.progress.setVisibility(View.GONE);
                    }

                    // The fetch emits nothing that is used; only its end matters.
                    @Override
                    public void onNext(Void aVoid) {
                    }
                });
    }

    /** Exports the page (paint and line art) as a picture in the album. */
    public void saveToAlbum(final String uid) {
        Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                Realm realm = Realm.getDefaultInstance();
                // copyFromRealm gives an unmanaged copy, which stays readable after the Realm
                // instance is closed on the next line.
                Artwork artwork = realm.copyFromRealm(realm.where(Artwork.class).equalTo("uid", uid).findFirst());
                realm.close();
                // Any exception from the query or the export ends in onError, which shows the
                // failure snackbar.
                return AppUtils.exportArtwork(activity, artwork);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Snackbar.make(activity.viewPager, R.string.save_failed, Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(File file) {
                        Snackbar.make(activity.viewPager, activity.getString(R.string.saved_to_album, file.getAbsolutePath()),
                                Snackbar.LENGTH_SHORT).show();
                    }
                });
    }
}
