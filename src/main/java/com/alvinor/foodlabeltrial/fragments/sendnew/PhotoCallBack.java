/*
 * Turns the JPEG bytes of a camera capture into a smaller bitmap, rotates it a quarter turn for
 * portrait and passes it to the TakePhotoInterface. That receiver is set in the constructor and
 * can be swapped later through setTakePhotoInterface.
 */
package com.alvinor.foodlabeltrial.fragments.sendnew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;

import com.alvinor.foodlabeltrial.camera.TakePhotoInterface;

public class PhotoCallBack implements Camera.PictureCallback {

	private static String TAG = "com.alvinor.foodswitch.fragments.sendnew.PhotoCallBack";



	private final Context context;

	TakePhotoInterface  takePhotoInterface;
	
	public PhotoCallBack(Context context, TakePhotoInterface takePhotoInterface) {
		this.context = context;
		this.takePhotoInterface = takePhotoInterface;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		BitmapFactory.Options bitmapSize = new BitmapFactory.Options();

		bitmapSize.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight; inJustDecodeBounds stops pixels from
		// being allocated.
		BitmapFactory.decodeByteArray(data, 0, data.length, bitmapSize);
		Log.d(TAG, "Bitmap is " + bitmapSize.outWidth + "x"
				+ bitmapSize.outHeight);

		bitmapSize.inJustDecodeBounds = false;
		// Example: a 2560-pixel-wide image gives 4 and decodes at about 640 wide. Widths under 640
		// give 0, which BitmapFactory treats as 1 (full size).
		bitmapSize.inSampleSize = bitmapSize.outWidth / 640;
		Log.d(TAG, "Sample size = " + bitmapSize.inSampleSize);

		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
				bitmapSize);


		// Determine which way is up for portrait
		Matrix matrix = new Matrix();
		// A 90-degree turn swaps width and height in the bitmap that createBitmap returns.
		matrix.postRotate(90);
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		// Image found so return to caller
		takePhotoInterface.onSuccess(rotatedBitmap);

		// Only the unrotated decode is recycled, after onSuccess returns; the rotated bitmap stays
		// with the receiver.
		bitmap.recycle();

	}

	public void setTakePhotoInterface(TakePhotoInterface takePhotoInterface) {
		this.takePhotoInterface = takePhotoInterface;
	}


}
