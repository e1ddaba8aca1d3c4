/*
 * Adapts the HTTP library's string callbacks to a typed ResponseHandler. Each lifecycle callback
 * is forwarded, and a successful body is parsed by Jackson into the requested class before it
 * reaches handler.onSuccess. A body that fails to parse goes to handler.onFailure instead, while a
 * network or HTTP failure first updates and shows one shared alert dialog.
 * initConnectionAlertDialog must run before any failure arrives, since showConnectionAlert uses
 * that static dialog without checking it.
 */
package com.alvinor.foodlabeltrial.net;

import android.app.AlertDialog;
import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alvinor.foodlabeltrial.utils.Log;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;

public class ResponseHandlerAdapter<T> extends AsyncHttpResponseHandler {

    private final static String TAG = "ResponceHandlerAdapter";
    private ObjectMapper mapper;
    private ResponseHandler<T> handler;
    private Class<T> clazz;
    private RequestParams requestParams;
    /**
     * One dialog shared by all adapters, so each failure rewrites the same dialog's title and
     * message.
     */
    private static AlertDialog lostConnectionDialog;

    /**
     * Unknown JSON properties are ignored, so a reply such as {"id":1,"extra":2} still parses into
     * a class that has no extra field.
     */
    public ResponseHandlerAdapter(ResponseHandler<T> handler, Class<T> clazz) {
        this.mapper = new ObjectMapper();
        this.handler = handler;
        this.clazz = clazz;
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public void setHandler(ResponseHandler<T> handler) {
        this.handler = handler;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        handler.onStart();
    }

    @Override
    public void onSuccess(String content) {
        Log.d(TAG, "onSuccess");
        // A null body returns without calling the handler's onSuccess or onFailure, so the caller
        // sees only onStart and onFinish.
        if (content == null) {
            Log.e(TAG, "JSON == NULL");
            return;
        }

        Log.d(TAG, content != null ? content : "json error");
        T value;
        try {
            value = create(content);
        } catch (RuntimeException e) {
            // A body that is not the expected JSON is a failure, reported to the handler.
            handler.onFailure(e, content);
            return;
        }
        handleResponse(value);
    }

    private void handleResponse(T value) {
        handler.onSuccess(value);
    }

    /**
     * The dialog is shown for any failure, including an error that matches none of the exception
     * types checked in showConnectionAlert.
     */
    @Override
    public void onFailure(Throwable error, String content) {
        Log.d(TAG, "onFailure " + content);
        error.printStackTrace();
        showConnectionAlert(this, error);
        handler.onFailure(error, content);
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "onFinish");
        handler.onFinish();
    }

    /**
     * Jackson's checked exceptions are wrapped in RuntimeException so onSuccess can catch a single
     * type and report it through onFailure.
     */
    public T create(String content) {
        try {
            return mapper.readValue(content, clazz);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    /**
     * Must be given a context able to show dialogs before the first failed request, since
     * lostConnectionDialog stays null until then.
     */
    public static void initConnectionAlertDialog(Context context) {
        lostConnectionDialog = new AlertDialog.Builder(context).create();
    }

    /**
     * Checks run in sequence without else, so a later match overwrites an earlier one:
     * HttpHostConnectException is also a ConnectException, so it first gets the server text and
     * ends with No internet!. A throwable matching none of the checks shows the dialog with
     * whatever title and message an earlier failure left, or none.
     */
    public static <T> void showConnectionAlert(ResponseHandlerAdapter<T> handler, Throwable thrown) {
        if (thrown instanceof ConnectException) {
            lostConnectionDialog.setTitle("Server connection error!");
            lostConnectionDialog.setMessage("Try again please");
        }

        if (thrown instanceof NoHttpResponseException) {
            lostConnectionDialog.setTitle("Server connection error!");
            lostConnectionDialog.setMessage("Try again please");
        }

        if (thrown instanceof SocketTimeoutException) {
            lostConnectionDialog.setTitle("Server connection error!");
            lostConnectionDialog.setMessage("Try again please");
        }

        if (thrown instanceof SocketException) {
            lostConnectionDialog.setTitle("Server connection error!");
            lostConnectionDialog.setMessage("Try again please");
        }

        if (thrown instanceof HttpResponseException) {
            lostConnectionDialog.setTitle("Server connection error!");
            lostConnectionDialog.setMessage("Try again please");
        }

        if (thrown instanceof HttpHostConnectException) {
            lostConnectionDialog.setTitle("No internet!");
            lostConnectionDialog.setMessage("Check your internet connection, please");
        }

        if (thrown instanceof UnknownHostException) {
            lostConnectionDialog.setTitle("No internet!");
            lostConnectionDialog.setMessage("Check your internet connection, please");
        }

        lostConnectionDialog.show();
    }
}
