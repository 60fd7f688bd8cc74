// Stand-in for the Twitter SDK's callback result (the sign-in servers cannot be reached here):
// carries the data, e.g. the granted session.
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
