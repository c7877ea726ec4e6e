/*
 * The callback for NetWork, which calls exactly one of these two methods on the main thread.
 */
package com.valnonor.sdk.util;

public interface ValnonorCallback<T> {
    void onSuccess(T result);

    void onFail(Exception e);
}
