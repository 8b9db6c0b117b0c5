// Stand-in for RuStore SDK's Task: a result or error that arrives now or later and is handed to the listeners added.
package ru.rustore.sdk.core.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private boolean done;
    private T result;
    private Throwable error;
    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    public static <T> Task<T> success(T result) {
        Task<T> task = new Task<>();
        task.setResult(result);
        return task;
    }

    public static <T> Task<T> failure(Throwable error) {
        Task<T> task = new Task<>();
        task.setException(error);
        return task;
    }

    public void setResult(T value) {
        done = true;
        result = value;
        for (OnSuccessListener<T> listener : successListeners) {
            listener.onSuccess(value);
        }
    }

    public void setException(Throwable e) {
        done = true;
        error = e;
        for (OnFailureListener listener : failureListeners) {
            listener.onFailure(e);
        }
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (!done) {
            successListeners.add(listener);
        } else if (error == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!done) {
            failureListeners.add(listener);
        } else if (error != null) {
            listener.onFailure(error);
        }
        return this;
    }
}
