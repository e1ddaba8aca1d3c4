package com.alvinor.foodlabeltrial.net;

public interface ApiCallack {
    void onSuccess(Object responseObject);

    void onFailure(Throwable throwable);
}
