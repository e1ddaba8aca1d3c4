/*
 * Callback for an asynchronous call: its response, or the error.
 */
package com.alvinor.foodlabeltrial.net;

public interface ApiCallback {
    void onSuccess(Object responseObject);

    void onFailure(Throwable throwable);
}
