// Stand-in for Play services' Task: a result or a failure, and the listeners that wait for it.
// Listeners run on the thread that completes the task, or at once if it is already complete.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public abstract class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();

    public boolean isComplete() {
        return complete;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        boolean runNow;
        synchronized (this) {
            runNow = complete;
            if (!runNow) {
                listeners.add(listener);
            }
        }
        if (runNow) {
            listener.onComplete(this);
        }
        return this;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    void complete(TResult result, Exception exception) {
        List<OnCompleteListener<TResult>> waiting;
        synchronized (this) {
            if (complete) {
                return;
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<TResult> listener : waiting) {
            listener.onComplete(this);
        }
    }
}
