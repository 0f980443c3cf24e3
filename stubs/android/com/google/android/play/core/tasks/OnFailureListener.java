// Stand-in for Play Core (the Play Store app is absent here): told why a task failed.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
