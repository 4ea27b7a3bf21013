package reactive;

import rx.Subscriber;

/** Receives the result of an {@link AsyncTasks} task: onNext with the value, then onCompleted, or onError. */
public abstract class ResultSubscriber<T> extends Subscriber<T> {
}
