// Stand-in for Google Play services' play-services-base: PendingResult, the answer of a stand-in API call, handed to its ResultCallback.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    /** The callback is called on the main thread once the result is there (never inside this call). */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
