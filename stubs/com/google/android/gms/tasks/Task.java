package com.google.android.gms.tasks;

/*
 *  Stand-in for the games service's task (not available here): a task that is already complete
 *  with its result.
 */
public class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }
}
