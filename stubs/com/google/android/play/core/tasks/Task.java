// Stand-in for Play Core (com.google.android.play:core 1.x tasks): an asynchronous result.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {
    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);
}
