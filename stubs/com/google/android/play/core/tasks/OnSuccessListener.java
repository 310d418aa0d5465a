/*
 * Stand-in for Play Core's com.google.android.play.core.tasks.OnSuccessListener (the Play Core
 * library is not served by any registry).
 */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
