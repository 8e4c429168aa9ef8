// Stand-in for Google Play services' play-services-location: the PendingResult the stand-in location APIs return, answered on the main thread.
package com.google.android.gms.location;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/** A result known when the call is made, handed to its callback after the current message. */
final class PostedResult<R extends Result> extends PendingResult<R> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final R result;
    private boolean callbackSet;

    PostedResult(R result) {
        this.result = result;
    }

    @Override
    public void setResultCallback(final ResultCallback<? super R> callback) {
        if (callbackSet) {
            throw new IllegalStateException("Result callback already set.");
        }
        callbackSet = true;
        if (callback != null) {
            MAIN.post(() -> callback.onResult(result));
        }
    }
}
