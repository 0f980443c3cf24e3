// Stand-in for Play Core (the Play Store app is absent here): told the result of a task.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
