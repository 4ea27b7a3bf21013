// Stand-in for io.realm.RealmResults (Realm Java 3.x) over the in-memory Realm stand-in. Async
// results load on the creating thread's Looper; results with change listeners reload there after
// every commit and then call their listeners. asObservable() is the RxJava 1 form of the listeners.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    final Realm realm;
    private final RealmQuery<E> query;
    private final Field sortField;
    private final Sort sortOrder;
    private volatile List<E> rows = new ArrayList<>();
    private volatile boolean loaded;
    private Handler handler;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();

    RealmResults(Realm realm, RealmQuery<E> query, Field sortField, Sort sortOrder, boolean async) {
        this.realm = realm;
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        if (async) {
            handler = looperHandler();
            postRefresh();
        } else {
            // Results made this way keep this snapshot until a change listener is added; Realm's
            // results on a Looper thread update after each commit without one.
            rows = query.run(sortField, sortOrder);
            loaded = true;
        }
    }

    private static Handler looperHandler() {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        }
        return new Handler(looper);
    }

    void postRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (realm.isClosed()) {
                    return;
                }
                rows = query.run(sortField, sortOrder);
                loaded = true;
                for (RealmChangeListener<RealmResults<E>> listener : listeners) {
                    listener.onChange(RealmResults.this);
                }
            }
        });
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public E first() {
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * A null listener is accepted here and fails only when the next reload calls it; Realm rejects
     * it at once with an IllegalArgumentException.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (handler == null) {
            handler = looperHandler();
        }
        if (listeners.isEmpty()) {
            Realm.LIVE_RESULTS.add(this);
        }
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            Realm.LIVE_RESULTS.removeIf(results -> results == this);
        }
    }

    public Observable<RealmResults<E>> asObservable() {
        return Observable.create(new Observable.OnSubscribe<RealmResults<E>>() {
            @Override
            public void call(final Subscriber<? super RealmResults<E>> subscriber) {
                final RealmChangeListener<RealmResults<E>> listener = new RealmChangeListener<RealmResults<E>>() {
                    @Override
                    public void onChange(RealmResults<E> results) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(results);
                        }
                    }
                };
                addChangeListener(listener);
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        removeChangeListener(listener);
                    }
                }));
                subscriber.onNext(RealmResults.this);
            }
        });
    }
}
