/*
 * Callback through which HandlePicture hands back the captured, rotated Bitmap.
 */
package com.alvinor.foodlabeltrial.camera;

import android.graphics.Bitmap;

public interface TakePhotoInterface {
    void onSuccess(Bitmap image);
}
