/*
 * Callback interface that takes one request's answer body.
 */
package com.fenratix.delivery.util;

/** Receives the body of an HttpClient request on the main thread. */
public interface ResultCallback {
    void onResult(String result);
}
