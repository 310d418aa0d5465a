/*
 * Stand-in for Play Core's com.google.android.play.core.tasks.OnFailureListener (the Play Core
 * library is not served by any registry).
 */
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
