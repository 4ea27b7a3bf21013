// Stand-in for com.google.android.gms.tasks.Task (Play services tasks, not served here). Tasks of
// the stand-ins are complete when returned; listeners are called on the main thread.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
