package reactive;

import java.util.concurrent.Callable;

import rx.Observable;

/** Background work in RxJava 1's terms: one value computed by a callable. */
public final class AsyncTasks {

    private AsyncTasks() {
    }

    /**
     * The callable runs when the result is subscribed to, on the scheduler given to subscribeOn; its
     * value reaches onNext, then onCompleted, or its exception reaches onError.
     */
    public static <T> Observable<T> fromCallable(Callable<? extends T> callable) {
        return Observable.fromCallable(callable);
    }
}
