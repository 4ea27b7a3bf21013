/*
 * Exposes the app's page lists as asynchronous, sorted Realm queries wrapped in RxJava
 * Observables. Every query runs on the one Realm opened by the first getInstance call. Each
 * filters out results that have not finished loading, and asObservable emits again whenever the
 * matching data changes.
 */
package com.fennolor.colorfit.mandala.coloring.book.data.repository;

import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import rx.Observable;
import rx.functions.Func1;

public class PageRepository {

    /**
     * Realm instances are bound to the thread that opened them, so every query method must run on
     * the thread of the first getInstance call.
     */
    private Realm realm;
    private static PageRepository instance;

    private PageRepository() {

    }

    public static PageRepository getInstance() {
        if (instance == null) {
            instance = new PageRepository();
            instance.realm = Realm.getDefaultInstance();
        }
        return instance;
    }


    /**
     * My works are pages with both paintPath and snapshotPath set, most recently updated first.
     */
    public Observable<RealmResults<Artwork>> getMyWorkPages() {
        return realm.where(Artwork.class)
                .isNotNull("paintPath").isNotNull("snapshotPath")
                .findAllSortedAsync("updatedAt", Sort.DESCENDING)
                .asObservable()
                // emit only once the async query has loaded
                .filter(new Func1<RealmResults<Artwork>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Artwork> results) {
                        // An async query can first emit an empty result that has not yet loaded,
                        // which this check drops.
                        return results.isLoaded();
                    }
                });
    }

    /**
     * Pages marked showInMyWorkOnly are left out, newest createdAt first.
     */
    public Observable<RealmResults<Artwork>> getPages() {
        return realm.where(Artwork.class)
                .equalTo("showInMyWorkOnly", false)
                .findAllSortedAsync("createdAt", Sort.DESCENDING)
                .asObservable()
                .filter(new Func1<RealmResults<Artwork>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Artwork> results) {
                        return results.isLoaded();
                    }
                });
    }

    public Observable<RealmResults<Artwork>> getPages(String category) {
        // category matches any substring of tags, ignoring case, so a short category can also
        // match longer tag words.
        return realm.where(Artwork.class)
                .equalTo("showInMyWorkOnly", false)
                .contains("tags", category, Case.INSENSITIVE)
                .findAllSortedAsync("createdAt", Sort.DESCENDING)
                .asObservable()
                .filter(new Func1<RealmResults<Artwork>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Artwork> results) {
                        return results.isLoaded();
                    }
                });
    }

}
