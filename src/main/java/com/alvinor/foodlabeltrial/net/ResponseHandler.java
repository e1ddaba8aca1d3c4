/*
 * Typed callback base with empty defaults, so callers override only the stages they need, while
 * ResponseHandlerAdapter forwards the request lifecycle to it.
 */
package com.alvinor.foodlabeltrial.net;

public class ResponseHandler <T> {
    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(T result) {
    }

    public void onFailure(Throwable error, String content) {
    }

}
