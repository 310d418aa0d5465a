/*
 * Stand-in for Play Core's com.google.android.play.core.tasks.Task (the Play Core library is not
 * served by any registry). The stand-in update service answers at once, so a task is created
 * already complete, with a result or an exception. As in the library, listeners are called on the
 * main thread (or on the executor given), also when they are added after completion.
 */
package com.google.android.play.core.tasks;

import java.util.concurrent.Executor;

public class Task<ResultT> {

    private final ResultT result;
    private final Exception exception;

    private Task(ResultT result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <ResultT> Task<ResultT> forResult(ResultT result) {
        return new Task<>(result, null);
    }

    public static <ResultT> Task<ResultT> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isComplete() {
        return true;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public ResultT getResult() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        return addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
    }

    public Task<ResultT> addOnSuccessListener(Executor executor, final OnSuccessListener<? super ResultT> listener) {
        if (exception == null) {
            executor.execute(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.MAIN_THREAD, listener);
    }

    public Task<ResultT> addOnFailureListener(Executor executor, final OnFailureListener listener) {
        if (exception != null) {
            executor.execute(() -> listener.onFailure(exception));
        }
        return this;
    }
}
