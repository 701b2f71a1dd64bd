package com.google.android.gms.tasks;

/*
 *  Stand-in for the games service's task callback (not available here).
 */
public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
