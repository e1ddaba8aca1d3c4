/*
 * Runs one step of a three-photo submission, where phase (0 to 2, from the arguments) picks the
 * action bar title and the "Picture n of 3" labels. The screen switches between a capture state
 * and a review state, and the Retake button's tag records which one is active. Shot starts a
 * capture through CameraPreview, and its listener switches to review. In review, Retake restarts
 * the preview and returns to capture. In capture, the same button (labelled Cancel) clears the
 * back stack and opens the scan fragment. Use stores the bitmap as a string in the database,
 * advances InstructionSendNewFragment.phase and leaves through onBackPressed.
 */
package com.alvinor.foodlabeltrial.fragments.sendnew;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.fragments.CameraScanFragment;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.alvinor.foodlabeltrial.utils.ui.CustomButton;
import com.alvinor.foodlabeltrial.utils.ui.CustomTextView;

public class CameraSendNewFragment extends Fragment{
	private static final String TAG = "CameraSendNew";
	
	CameraPreview mPreview;
	FrameLayout cameraSendNew;
	CustomTextView txtCamerapicture;
	ImageButton btnCameraShot;
	CustomButton btnCameraRetake, btnCameraUse;
	
	/**
	 * Stays 0 when there are no arguments; values outside 0 to 2 leave the action bar title
	 * unchanged.
	 */
	private int phase;
	/**
	 * Static and shared by all instances; set to true when leaving through Back or Cancel and to
	 * false after a photo is used.
	 */
	public static boolean backIsPressed = false;
	
	/**
	 * Kept in a field so the nested runnable in the Use branch can post a second delay on the same
	 * handler.
	 */
	private Handler handler;
	
	private View.OnClickListener leftButtonOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			backIsPressed = true;
			getActivity().onBackPressed();
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			
			if(v.getId() == R.id.btnCameraShot) {
				
				// Ignores further taps for one second, so a quick double tap cannot start a second
				// autofocus and capture.
				v.setClickable(false);
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						v.setClickable(true);
					}
				}, 1000);
				
				mPreview.takePicture( new OnPhotoTakenListener() {
					
					@Override
					public void photoTaken() {
						Utils.shootSound(getActivity());
						btnCameraShot.setVisibility(View.GONE);
						// With phase 1 this reads "Picture 2 of 3".
						txtCamerapicture.setText("Picture " +
					              Integer.toString(phase + 1) + " of 3");
						txtCamerapicture.setVisibility(View.VISIBLE);
						btnCameraUse.setText("Use photo");
						btnCameraUse.setEnabled(true);
						btnCameraRetake.setText("Retake");
						// Tag "1" marks the review state that the Retake branch below checks.
						btnCameraRetake.setTag("1");
						((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.GONE);
					}
				});
			}
			
			if(v.getId() == R.id.btnCameraRetake) {
				
				if(btnCameraRetake.getTag().toString() == "1") {
					
					// The UI returns to the capture state at once, but the preview only restarts
					// after one second.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mPreview.stop();
							mPreview.start();
						}
					}, 1000);
					
					initTextButtons();
				}
				else {
					
					
					backIsPressed = true;
					// A null name with the inclusive flag pops every entry on the back stack
					// before the scan fragment is shown.
					getActivity().getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
					((HostActivity)getActivity()).setActiveTab(0);
					((HostActivity) getActivity()).replaceFragment(new CameraScanFragment(), "scan_type", 
							CameraScanFragment.SCAN_LABEL, true);
				}
			}
			
			if(v.getId() == R.id.btnCameraUse) {
				
				Log.d(TAG, "btn use pressed");
				
				// Blocks repeated taps while the photo may still be pending; each path re-enables
				// the button just before saving.
				btnCameraUse.setClickable(false);
				
				// The photo callback may not have delivered the picture yet, so wait for it
				if(mPreview.getTakenPhoto() == null) {
					handler = new Handler();
					
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							// Waits at most twice, one second each time. After the second wait it
							// stores whatever getTakenPhoto returns without checking again.
							if(mPreview.getTakenPhoto() == null) {
								handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										btnCameraUse.setClickable(true);
										HostActivity.getDatabaseHelperBasic().insertNewProductImage(Utils.bitMapToString(mPreview.getTakenPhoto()));
										InstructionSendNewFragment.phase++;
										backIsPressed = false;
										getActivity().onBackPressed();
									}
								}, 1000);
							}
							else {
								btnCameraUse.setClickable(true);
								HostActivity.getDatabaseHelperBasic().insertNewProductImage(Utils.bitMapToString(mPreview.getTakenPhoto()));
								InstructionSendNewFragment.phase++;
								backIsPressed = false;
								getActivity().onBackPressed();
							}
						}
					}, 1000);
				}
				else {
					
					btnCameraUse.setClickable(true);
					// Converts the bitmap with Utils.bitMapToString and inserts it, then
					// increments the static phase counter on InstructionSendNewFragment and leaves
					// this screen through the activity's back handling.
					HostActivity.getDatabaseHelperBasic().insertNewProductImage(Utils.bitMapToString(mPreview.getTakenPhoto()));
					InstructionSendNewFragment.phase++;
					backIsPressed = false;
					getActivity().onBackPressed();
				}
			}
		}
	};
	
	public interface OnPhotoTakenListener {
		public void photoTaken();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// mPreview is null when the device reports no camera feature.
		if (mPreview != null)
			mPreview.onDestroy();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.camera_sendnew, container, false);
		
		initUI(rootView);
		return rootView;
	}

	private void initUI(View rootView) {
		btnCameraUse = (CustomButton) rootView.findViewById(R.id.btnCameraUse);
		cameraSendNew = (FrameLayout) rootView.findViewById(R.id.cameraSendNew);
		txtCamerapicture = (CustomTextView) rootView.findViewById(R.id.txtCameraPicture);
		btnCameraShot = (ImageButton) rootView.findViewById(R.id.btnCameraShot);
		btnCameraRetake = (CustomButton) rootView.findViewById(R.id.btnCameraRetake);
		
		
		Bundle args = getArguments();
		
		if(args != null)
			phase = args.getInt("phase");
		
		((HostActivity) getActivity()).getSupportActionBar().show();
		
		initActionBarLayout();
		// Create an instance of Camera
		if (checkCameraHardware(getActivity())) {
			// Returns null when the camera cannot be opened; the preview is still created, and its
			// settings step then fails inside its own catch.
			Camera mCamera = getCameraInstance();
			// Create our Preview view and add it to the layout.
			mPreview = new CameraPreview(getActivity(), mCamera);
			cameraSendNew.addView(mPreview);
		}
		
		btnCameraShot.setOnClickListener(onClickListener);
		btnCameraRetake.setOnClickListener(onClickListener);
		btnCameraUse.setOnClickListener(onClickListener);
		
		// Every screen starts in the capture state.
		initTextButtons();
	}

	/**
	 * Capture state: Retake is labelled Cancel with tag "0", Use shows a disabled "Picture n of
	 * 3", and the shot button is visible.
	 */
	private void initTextButtons() {
		btnCameraRetake.setText("Cancel");
		btnCameraRetake.setTag("0");
		btnCameraUse.setText("Picture " +
	               Integer.toString(phase + 1) + " of 3");
		btnCameraUse.setEnabled(false);
		btnCameraShot.setVisibility(View.VISIBLE);
		txtCamerapicture.setVisibility(View.GONE);
		((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.VISIBLE);
	}
	
	private void initActionBarLayout() {
		((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.very_dark_cyan));
		((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(View.GONE);
		((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
		((HostActivity) getActivity()).getActionbar_right_text().setVisibility(View.GONE);
		
		switch (phase) {
		case 0:
			(((HostActivity) getActivity()).getActionbar_title()).setText("Brand Information");
			break;
		case 1:
			(((HostActivity) getActivity()).getActionbar_title()).setText("Nutrient Information");
			break;
		case 2:
			(((HostActivity) getActivity()).getActionbar_title()).setText("Ingridient List");
			break;
		}
		
		(((HostActivity) getActivity()).getActionbar_left_text()).setText("Back");
		(((HostActivity) getActivity()).getActionbar_left_text()).setOnClickListener(leftButtonOnClick);
	}
	
	/** Check if this device has a camera */
	private boolean checkCameraHardware(Context context) {
		// FEATURE_CAMERA reports only a back-facing camera.
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
			return true;
		else
			return false;
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
		}
		return c; // returns null if camera is unavailable
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
    /**
     * Returns the largest power of two that keeps both halved dimensions above the request. For
     * example, with a 4000x3000 image and a 1000x750 request, the halves are 2000x1500; 2000/1 >
     * 1000 and 1500/1 > 750 give 2, then 2000/2 = 1000 is not above 1000, so the result is 2,
     * which decodes to 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    
    int inSampleSize = 1;
    
    final int height = options.outHeight;
    final int width = options.outWidth;
    
    // An image that already fits in both dimensions keeps a sample size of 1.
    if (height > reqHeight || width > reqWidth) {
    	
    	final int halfHeight = height / 2;
        final int halfWidth = width / 2;
        
        while ((halfHeight / inSampleSize) > reqHeight
                && (halfWidth / inSampleSize) > reqWidth) {
            inSampleSize *= 2;
        }
    }
    
    return inSampleSize;
	}
}
