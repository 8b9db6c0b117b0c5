// Stand-in for RuStore SDK's OnSuccessListener.
package ru.rustore.sdk.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
