package com.alvinor.foodlabeltrial.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;

import com.alvinor.foodlabeltrial.utils.Log;

/**
 * Decodes the JPEG capture to near 640 pixels wide, rotates it a quarter turn (the other way for
 * the front camera, whose sensor is mounted the opposite way) and passes it on.
 */
public class HandlePicture implements Camera.PictureCallback{
    private static String TAG = "com.seeingms.app.handlers.HandlePicture";

    private int cameraType;
    private FragmentActivity activity;

    private TakePhotoInterface takePhotoInterface;

    public HandlePicture(int cameraType, FragmentActivity activity, TakePhotoInterface takePhotoInterface) {
        this.cameraType = cameraType;
        this.activity = activity;
        this.takePhotoInterface = takePhotoInterface;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        //data holds the picture byte information in jpeg format
        // original resolution must be obtained by BitmapFactory.decodeByteArray()
        BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
        // set inJustDecodeBounds to true to obtain only the Width and Height of the picture as integers of outWidth and outHeight
        sizeOptions.inJustDecodeBounds = true;
        // Only fills outWidth and outHeight; no bitmap is allocated on this pass.
        BitmapFactory.decodeByteArray(data, 0, data.length, sizeOptions);

        Log.d(TAG, "Bitmap is " + sizeOptions.outWidth + "x" + sizeOptions.outHeight);

        // Truncated to a whole factor: 2592 / 640 gives 4, and a width under 640 gives 0.
        float widthSampling = sizeOptions.outWidth / 640;

        // now actually set option inJustDecodeBounds to false and set the sample size to shrink the picture
        sizeOptions.inJustDecodeBounds = false;
        // The decoder treats 0 as 1 and rounds 3 down to 2.
        sizeOptions.inSampleSize = (int) widthSampling;

        Log.d(TAG, "Sample size = " + sizeOptions.inSampleSize);

        // generate the picture information which you can decode to generate your Bitmap object with the correct parameters
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length, sizeOptions);

        Matrix matrix = new Matrix();
        matrix.preRotate(cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
        // Building the copy through the matrix swaps width and height for the 90-degree turn.
        Bitmap rotatedResult = Bitmap.createBitmap(result, 0, 0,
                result.getWidth(),
                result.getHeight(),
                matrix, true);

        takePhotoInterface.onSuccess(rotatedResult);


    }
}
