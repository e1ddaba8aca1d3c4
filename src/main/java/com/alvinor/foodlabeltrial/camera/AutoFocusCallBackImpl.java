/*
 * Camera autofocus callback that only logs whether focusing succeeded.
 */
package com.alvinor.foodlabeltrial.camera;

import android.content.Context;
import android.hardware.Camera;

import com.alvinor.foodlabeltrial.utils.Log;

public class AutoFocusCallBackImpl implements Camera.AutoFocusCallback{
    
    /**
     * Log tag passed with every message from this class.
     */
    private static String TAG = "com.seeingms.app.util.camera.AutoFocusCallBackImpl";
    Context context;

    public AutoFocusCallBackImpl(Context context){
        // Keeps the Context, although onAutoFocus does not read it.
        this.context = context;
    }
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // String.valueOf turns the flag into "true" or "false".
        Log.i(TAG, "Focus state: " + String.valueOf(success));
    }
}
