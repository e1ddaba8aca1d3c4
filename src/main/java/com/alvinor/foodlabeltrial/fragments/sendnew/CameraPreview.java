/*
 * Shows a live camera preview on a SurfaceView and captures one still picture after autofocus. The
 * surface callbacks drive the preview: creation and size changes reapply the camera parameters and
 * restart it, and destruction stops it. takePicture stores the listener and starts autofocus; its
 * callback takes the picture, keeps a non-null bitmap in photo and then notifies the listener.
 * onDestroy releases the camera and sets the field to null, so no other method may be called on
 * this view after it.
 */
package com.alvinor.foodlabeltrial.fragments.sendnew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alvinor.foodlabeltrial.camera.TakePhotoInterface;

/** A basic Camera preview class */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	
	private static final String TAG = "CameraPreview";
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private Context context;
	private Bitmap photo;
	CameraSendNewFragment.OnPhotoTakenListener onPhotoTakenListener;
	
	/**
	 * Takes the picture whether or not focusing succeeded, since the success flag is never
	 * checked.
	 */
	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			mCamera.takePicture(null, null,
					new PhotoCallBack(context, new TakePhotoInterface() {
						
						@Override
						public void onSuccess(Bitmap bmp) {
							// A null bitmap leaves any earlier photo in place and does not notify
							// the listener.
							if (bmp != null) {
								setTakenPhoto(bmp);
								
								if(onPhotoTakenListener != null)
									onPhotoTakenListener.photoTaken();
							}
						}
					}));
		}
	};
	
	public CameraPreview(Context context, Camera camera) {
		super(context);
		this.context = context;
		mCamera = camera;

		mHolder = getHolder();
		mHolder.addCallback(this);
		// Push buffers are required for camera preview surfaces on older Android versions; newer
		// versions set this type automatically and ignore the call.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mHolder.getSurface() == null) {
			return;
		}

		// The preview must be stopped before its parameters are reapplied; the exception is
		// ignored because stopping a preview that is not running may throw.
		try {
			mCamera.stopPreview();
		} catch (Exception e) {
		}

		cameraSettings(holder);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		cameraSettings(holder);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mHolder.getSurface() == null) {
			return;
		}

		try {
			mCamera.stopPreview();
		} catch (Exception e) {
		}
	}

	private void cameraSettings(SurfaceHolder holder) {
		try {
			Camera.Parameters params = mCamera.getParameters();

			// Uses the first size the driver lists, not the surface's w and h.
			Camera.Size cs = params.getSupportedPreviewSizes().get(0);
			params.setPreviewSize(cs.width, cs.height);

			params.setPictureFormat(ImageFormat.JPEG);
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			params.setJpegQuality(85);
			params.set("orientation", "portrait");
			// setRotation rotates the captured JPEG, while setDisplayOrientation below only
			// rotates what is shown on screen.
			params.setRotation(90);

			mCamera.setPreviewDisplay(holder);
			mCamera.setDisplayOrientation(90);
			mCamera.setParameters(params);
			mCamera.startPreview();
		} catch (Exception e) {
			// Any failure, including a null camera, is only logged, and the preview stays off.
			e.printStackTrace();
		}
	}
	
	public void stop() {
		mCamera.stopPreview();
	}

	public void start() {
		mCamera.startPreview();
	}
	
	public void onDestroy() {
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}
	
	/**
	 * Each call replaces the previous listener.
	 */
	public void takePicture(CameraSendNewFragment.OnPhotoTakenListener onPhotoTakenListener) {
		this.onPhotoTakenListener = onPhotoTakenListener;
		mCamera.autoFocus(autoFocusCallback);
	}
	
	public Bitmap getTakenPhoto() {
		return photo;
	}
	
	public void setTakenPhoto(Bitmap photo) {
		this.photo = photo;
	}
}
