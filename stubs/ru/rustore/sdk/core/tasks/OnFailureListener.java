// Stand-in for RuStore SDK's OnFailureListener.
package ru.rustore.sdk.core.tasks;

public interface OnFailureListener {
    void onFailure(Throwable error);
}
