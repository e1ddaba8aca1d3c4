/*
 * Singleton entry point for posting a product list as JSON to a caller-supplied URL, relying on
 * ApiClient for headers, timeout and the shared HTTP client.
 */
package com.alvinor.foodlabeltrial.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;

public class InsertProductsClient extends ApiClient {
    private static String TAG = "com.alvinor.foodswitch.net.InsertProductsClient";

    /**
     * Created eagerly with the class; the private constructor makes getInstance the only way to
     * reach it.
     */
    private static InsertProductsClient insertProductsClient = new InsertProductsClient();

    private InsertProductsClient() {}

    public static InsertProductsClient getInstance(){
        return insertProductsClient;
    }

    /**
     * completeURL is used as given, with no base URL added, and ApiClient.init must already have
     * run.
     */
    public void postProductsList(Context context, String completeURL, StringEntity entity, AsyncHttpResponseHandler asyncHttpResponseHandler){
        postJSON(context, completeURL, entity, asyncHttpResponseHandler);
    }
}
