/*
 * Wraps one shared asynchronous HTTP client behind static helpers for JSON POST, GET and JSON PUT.
 * init must run once before any request; it creates the client with a long timeout. Each helper
 * then refreshes two authentication headers on that client before handing the request and the
 * caller's handler to it. Exceptions thrown while starting a request are printed and not passed
 * on.
 */
package com.alvinor.foodlabeltrial.net;

import android.content.Context;

import com.alvinor.foodlabeltrial.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;

public class ApiClient {
    /**
     * Null until init runs; shared by every subclass and every call.
     */
    private static AsyncHttpClient client;
    /**
     * In milliseconds, as the client's setTimeout takes it, so 300000 is five minutes.
     */
    private static final int timeout = 300000;

    private static final String TAG = ApiClient.class.getSimpleName();

    /**
     * If init has not run, client is null, updateHeaders returns early and client.post throws a
     * NullPointerException that the catch prints, so nothing is sent.
     */
    public static void postJSON(Context context, String url, StringEntity entity,
                                AsyncHttpResponseHandler responseHandler) {
        try {
            updateHeaders();

            client.post(context, url, entity, "application/json",
                    responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void get(Context context, String url,
                           AsyncHttpResponseHandler responseHandler) {
        try {
            updateHeaders();
            client.get(context, url, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void get(Context context, String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        try {
            updateHeaders();
            client.get(context, url, params, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the entity before the url, unlike postJSON; the body is sent as application/json.
     */
    public static void put(Context context, StringEntity entity, String url,
                           AsyncHttpResponseHandler responseHandler) {
        try {
            updateHeaders();

            client.put(context, url, entity, "application/json", responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeat calls keep the existing client and its timeout.
     */
    public static void init() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(timeout);
        }
    }

    // Adds a random key and its salted md5 hash for the server to verify
    private static void updateHeaders() {
        if (client == null)
            return;

        // A new random key for each request, so each request carries a fresh key and hash pair.
        String KEY = Utils.getRandomString();

        // Set on the shared client rather than on a single request, so the pair applies to
        // requests the client sends after this point.
        client.addHeader("X_TGI_LABELING_AU_KEY", KEY);
        client.addHeader("X_TGI_LABELING_AU_HASH", Utils.md5(KEY + "HASH_SALT_PLACEHOLDER"));
    }
}
