/*
 * Lets the user attach till-receipt photos to the current purchased list, either shot with the
 * back camera or picked from the gallery. On resume it opens the camera into the preview frame and
 * shows an options dialog. The shutter runs autofocus and then takePicture, and the result is
 * shown as a still with retake and use buttons. Gallery picks come back through onActivityResult,
 * are downscaled by decodeUri and end in the same still-image state. Both paths share tempBitmap,
 * which the use button hands to showDialog to be stored in the database under purchasedListId.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.camera.AutoFocusCallBackImpl;
import com.alvinor.foodlabeltrial.fragments.sendnew.CameraPreview;
import com.alvinor.foodlabeltrial.camera.HandlePicture;
import com.alvinor.foodlabeltrial.camera.TakePhotoInterface;
import com.alvinor.foodlabeltrial.models.PurchasedListImageItem;
import com.alvinor.foodlabeltrial.utils.Log;
import com.alvinor.foodlabeltrial.utils.Utils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class TillReceiptFragment extends Fragment {
    /**
     * Request code that ties the gallery chooser result back to onActivityResult; both gallery
     * buttons start the chooser with it.
     */
    private static final int SELECT_PHOTO = 55;
    private static String TAG = "com.alvinor.foodswitch.fragments.TillReceiptFragment";
    /**
     * Bar holding the retake and use buttons; it is made visible only while a still image is
     * shown.
     */
    private LinearLayout layoutOptions;
    private TextView btn_retake, btn_use;
    /**
     * Only ever set to the back-facing value, and passed to HandlePicture with each capture.
     */
    private int cameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera mCamera;
    private CameraPreview mPreview;
    /**
     * Latest captured or gallery-decoded image, kept until the use button; decodeUri sets it to
     * null when decoding fails.
     */
    private Bitmap tempBitmap;
    private Dialog optionsDialog;
    private ImageView previewImageView;
    private File tempFile;
    /**
     * Per-instance flag: the empty-list warning appears only on the first use with no purchased
     * products, and after that the photo is stored without asking.
     */
    private boolean flagEMPTYList = true;
    /**
     * Handles the shutter, retake and use buttons from the main layout, switching on the clicked
     * view's id.
     */
    private View.OnClickListener onClickListenerTakePhoto = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_gallery:
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PHOTO);
                    break;

                case R.id.btn_take_photo:
                    // Stays disabled until useBackCamera re-enables it, so a second tap cannot
                    // start another focus and capture while one is running.
                    btn_take_photo.setEnabled(false);
                    layoutOptions.setVisibility(View.INVISIBLE);
                    if (null != mCamera)
                        mCamera.autoFocus(autoFocusCallbackButton);
                    break;

                case R.id.btn_retake:
                    btn_take_photo.setVisibility(View.VISIBLE);
                    layoutOptions.setVisibility(View.INVISIBLE);
                    previewImageView.setVisibility(View.GONE);
                    camera_preview.setVisibility(View.VISIBLE);
                    // The preview stops after takePicture, so the camera is released and reopened
                    // to get a live preview back.
                    releaseCamera();
                    useBackCamera();
                    break;

                case R.id.btn_use:
                    btn_take_photo.setVisibility(View.VISIBLE);
                    layoutOptions.setVisibility(View.INVISIBLE);
                    previewImageView.setVisibility(View.GONE);
                    camera_preview.setVisibility(View.VISIBLE);
                    // The number of products already on the current purchased list decides whether
                    // the photo is stored at once or only after a warning.
                    int purchasedProductsCount = HostActivity.getDatabaseHelperBasic().selectPurchasedListProducts(purchasedListId).size();
                    if (purchasedProductsCount > 0) {
                        showDialog(tempBitmap);
                    } else {
                        // Warn about the empty purchased list only once
                        if (flagEMPTYList) {
                            flagEMPTYList = false;
                            // The first listener stores the photo anyway; the second leaves
                            // without storing it and opens the scan screen on tab 1 in add-to-list
                            // mode.
                            Utils.showAlert2Buttons(getActivity(), "NO PURCHASED LIST", getResources().getString(R.string.tll_popup_empty_list), "Send", "Go Back", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showDialog(tempBitmap);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((HostActivity) getActivity()).setActiveTab(1);
                                    ((HostActivity) getActivity()).replaceFragment(new CameraScanFragment(), "scan_type", CameraScanFragment.SCAN_ADD_TO_LIST, true);
                                }
                            });
                        } else {
                            showDialog(tempBitmap);
                        }

                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    //Clicked ui button listener
    private Camera.AutoFocusCallback autoFocusCallbackButton = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // The capture runs whatever the success flag reports.
            mCamera.takePicture(null, null, new HandlePicture(cameraType, getActivity(), new TakePhotoInterface() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // Once the image arrives, the live preview is swapped for the still so the
                    // user can choose retake or use.
                    Utils.shootSound(getActivity());
                    btn_take_photo.setVisibility(View.INVISIBLE);
                    previewImageView.setVisibility(View.VISIBLE);
                    camera_preview.setVisibility(View.GONE);
                    tempBitmap = bitmap;
                    previewImageView.setImageBitmap(tempBitmap);
                    layoutOptions.setVisibility(View.VISIBLE);
                }
            }));
        }
    };
    /**
     * Shown only while the live preview is up; hidden while a still image is displayed.
     */
    Button btn_take_photo;
    /**
     * Holds the CameraPreview view that useBackCamera adds; hidden while a still image is
     * displayed.
     */
    FrameLayout camera_preview;
    /**
     * Listener for the four buttons of the options dialog built in initPopUpMenu.
     */
    private View.OnClickListener optionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_send_without_photos:
                    ((HostActivity) getActivity()).replaceFragment(new CommentFragment(), "", 0, false);
                // Returns the screen to live-preview mode with the shutter visible, then closes
                // the dialog.
                case R.id.pop_up_btn_take_photo:
                    Log.i(TAG, "::here:");
                    layoutOptions.setVisibility(View.INVISIBLE);
                    previewImageView.setVisibility(View.GONE);
                    btn_take_photo.setVisibility(View.VISIBLE);
                    camera_preview.setVisibility(View.VISIBLE);

                    optionsDialog.dismiss();
                    break;
                case R.id.btn_cancel:
                    // Cancel leaves the screen through the host's back handling.
                    getActivity().onBackPressed();
                    optionsDialog.dismiss();
                    break;
                case R.id.btn_choose_from_gallery:
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    // Restricts the picker to images stored on the device.
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PHOTO);
                    break;
            }
        }
    };
    AutoFocusCallBackImpl autoFocusCallBackImpl;
    /**
     * Refreshed from HostActivity on every resume; each database read and insert in this fragment
     * is keyed by it.
     */
    int purchasedListId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_till_receipt, container, false);
        initUiElements(rootView);
        // The options dialog must exist before onResume shows it and before onPause dismisses it.
        initPopUpMenu();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Inflate actionbar layout
     */
    private void initActionBar() {
        ((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.very_dark_cyan));
        ((HostActivity) getActivity()).getActionbar_title().setText("Till Receipt");
        ((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.VISIBLE);
        ((HostActivity) getActivity()).getActionbar_left_text().setText("Back");
        ((HostActivity) getActivity()).getActionbar_right_text().setVisibility(View.VISIBLE);
        ((HostActivity) getActivity()).getActionbar_right_text().setText("Skip");
        ((HostActivity) getActivity()).getActionbar_right_text().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PurchasedListImageItem> items =
                        HostActivity.getDatabaseHelperBasic().selectPurchasedListImages(purchasedListId);
                // Skip goes to the comment screen only when at least one receipt image is already
                // stored for this list; a null or empty result shows the host's no-images dialog.
                if (items != null && items.size() > 0) {
                    ((HostActivity) getActivity()).replaceFragment(new CommentFragment(), "", 0, false);
                } else {
                    ((HostActivity) getActivity()).showDialogNoImages();
                }
            }
        });
        ((HostActivity) getActivity()).getActionbar_left_text().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Initialize ui elements and adds listeners
     */
    private void initUiElements(View view) {
        layoutOptions = (LinearLayout) view.findViewById(R.id.linearLayout1);
        btn_retake = (TextView) view.findViewById(R.id.btn_retake);
        btn_use = (TextView) view.findViewById(R.id.btn_use);
        camera_preview = (FrameLayout) view.findViewById(R.id.cameraPreview);
        btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
        previewImageView = (ImageView) view.findViewById(R.id.imageView1);
        // All three buttons share one listener that switches on the view id.
        btn_take_photo.setOnClickListener(onClickListenerTakePhoto);
        btn_retake.setOnClickListener(onClickListenerTakePhoto);
        btn_use.setOnClickListener(onClickListenerTakePhoto);
    }

    /**
     * Saves the photo and shows a dialog that let's you take another photo.
     *
     * @param bitmap
     */
    private void showDialog(Bitmap bitmap) {
        // Null when nothing was captured or the gallery image could not be opened or decoded.
        // Nothing is stored in that case.
        if (bitmap == null) {
            Utils.showAlertNoButtons(getActivity(), "Error", "Can't upload this image");
        } else {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a");
            // The image is stored as the string from Utils.bitMapToString, under a name built from
            // the current time to the second, so two photos stored within the same second get the
            // same name.
            HostActivity.getDatabaseHelperBasic().insertPurchaseListImage(purchasedListId, Utils.bitMapToString(bitmap), "image_" + df.format(c.getTime()));
            Utils.showAlert2Buttons(getActivity(), "Photo of Till Receipt added...", "Do you want to include another photo?", "No", "Yes", new DialogInterface.OnClickListener() {
                //No
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // No: drops the camera and moves on to the comment screen.
                    previewImageView.setVisibility(View.GONE);
                    camera_preview.setVisibility(View.VISIBLE);
                    releaseCamera();
                    ((HostActivity) getActivity()).replaceFragment(new CommentFragment(), "", 0, false);
                }
            }, new DialogInterface.OnClickListener() {
                //Yes
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Yes: reopens the camera for a fresh preview and shows the options dialog
                    // again, so the next photo can come from either the camera or the gallery.
                    releaseCamera();
                    useBackCamera();
                    dialog.cancel();
                    optionsDialog.show();
                }
            });
        }
    }

    public File getTempFile() {
        return tempFile;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "OnACtivityREsult");
        if (resultCode == Activity.RESULT_OK) {
            Log.i(TAG, "OnACtivityREsult RESULT OK");
            switch (requestCode) {
                case SELECT_PHOTO:
                    if (resultCode == Activity.RESULT_OK) {
                        // decodeUri fills previewImageView and tempBitmap, or sets tempBitmap to
                        // null on failure; the views below switch to the still-image state either
                        // way.
                        decodeUri(data.getData());
                        btn_take_photo.setVisibility(View.INVISIBLE);
                        previewImageView.setVisibility(View.VISIBLE);
                        camera_preview.setVisibility(View.GONE);
                        layoutOptions.setVisibility(View.VISIBLE);
                        // The options dialog is closed 500 ms after the picked image arrives.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                optionsDialog.dismiss();
                            }
                        }, 500);
                    }
                    break;
            }
        }
    }

    /**
     * Check if device has camera
     *
     * @param context
     * @return Yes or false
     */
    private boolean checkCameraHardware(Context context) {
        // FEATURE_CAMERA reports a camera facing away from the screen, so a device with only a
        // front camera returns false here.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the camera while paused (onResume opens it again), then clears the action bar
        // texts and click listeners set in initActionBar so the Back and Skip handlers stop acting
        // on this fragment.
        releaseCamera();
        ((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_left_text().setText("");
        ((HostActivity) getActivity()).getActionbar_right_text().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_right_text().setText("");
        ((HostActivity) getActivity()).getActionbar_left_text().setOnClickListener(null);
        ((HostActivity) getActivity()).getActionbar_right_text().setOnClickListener(null);
        optionsDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on each resume so the fragment follows whichever purchased list the host currently
        // holds.
        purchasedListId = HostActivity.getPurchasedListId();
        ((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);
        initActionBar();
        useBackCamera();
        // The shutter stays hidden until the dialog's take-photo choice shows it, so the user
        // picks camera or gallery first.
        btn_take_photo.setVisibility(View.INVISIBLE);
        optionsDialog.show();
    }

    /**
     * Check if back camera is present and create an instance of it
     */
    private void useBackCamera() {


        // Re-enables the shutter that was disabled at the start of a capture.
        btn_take_photo.setEnabled(true);
        cameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Removes any earlier preview before a new one is added.
        camera_preview.removeAllViews();
        if (checkCameraHardware(getActivity())) {
            mCamera = getBackFacingCameraInstance();
            // When no back camera could be opened, the preview frame stays empty and a shutter
            // press does nothing, because mCamera is null.
            if (mCamera != null) {
                mPreview = new CameraPreview(getActivity(), mCamera);
                camera_preview.addView(mPreview);
                autoFocusCallBackImpl = null;
                autoFocusCallBackImpl = new AutoFocusCallBackImpl(getActivity());
            }
        } else {
            Toast.makeText(getActivity(), "Camera not supported", Toast.LENGTH_LONG)
                    .show();
            // Without camera hardware the fragment tells the user and backs out.
            getActivity().onBackPressed();
        }

    }

    /**
     * Releases the and stops the camera
     */
    private void releaseCamera() {
        if (mCamera != null) {
            // The preview is stopped and its callback cleared before release; mCamera is then
            // nulled so the null check before autoFocus skips any capture.
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
        // The preview view and touch listener are cleared even when no camera was open.
        mPreview = null;
        camera_preview.removeAllViews();
        camera_preview.setOnTouchListener(null);
    }


    /**
     * Gets the back facing camera instance if present
     *
     * @return
     */
    private Camera getBackFacingCameraInstance() {
        Camera cam = null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCams = Camera.getNumberOfCameras();

        // Opens the first back-facing camera that opens and returns it.
        for (int ind = 0; ind < numCams; ind++) {
            Camera.getCameraInfo(ind, info);
            // The cam == null test makes the first back camera that opens win, and later ones are
            // not opened.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && cam == null) {
                cameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
                try {
                    // Camera.open throws RuntimeException when the camera is in use or
                    // unavailable; that is logged and the loop tries any further back camera,
                    // ending with null if none opens.
                    cam = Camera.open(ind);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Camera failed to open: "
                            + e.getLocalizedMessage());
                }
            }
        }
        return cam;
    }


    public static final int MEDIA_TYPE_IMAGE = 1;


    /**
     * Gets the file path of an image uri
     *
     * @param uri Image uri
     * @return File path
     */
    public String getPath(Uri uri) {
        // Asks the content provider for the image's DATA column; managedQuery leaves the cursor's
        // lifetime to the activity. If the query yields no cursor the URI's own path is used, and
        // a null URI gives null.
        String path = null;
        if (uri != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(columnIndex);
            } else {
                path = uri.getPath();
            }
        }
        return path;
    }

    /**
     * Loads an image from gallery
     *
     * @param data    Intent data
     * @param context Context
     * @return Bitmap
     */
    public static Bitmap getBitmapFromCameraData(Intent data, Context context) {
        // Looks up the picked image's file path through the content resolver's DATA column, then
        // decodes the whole file at full size, with none of the downscaling decodeUri applies.
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        return BitmapFactory.decodeFile(picturePath);
    }

    void initPopUpMenu() {
        // Built once per view creation; its four buttons all route through optionsClickListener,
        // and touching outside closes it.
        optionsDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        optionsDialog.setContentView(R.layout.popup_options_till_recipt);
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.findViewById(R.id.btn_choose_from_gallery).setOnClickListener(optionsClickListener);
        optionsDialog.findViewById(R.id.pop_up_btn_take_photo).setOnClickListener(optionsClickListener);
        optionsDialog.findViewById(R.id.btn_cancel).setOnClickListener(optionsClickListener);
        optionsDialog.findViewById(R.id.btn_send_without_photos).setOnClickListener(optionsClickListener);
    }

    public void decodeUri(Uri selectedImage) {
        ParcelFileDescriptor parcelFD = null;
        try {
            final int IMAGE_MAX_SIZE = 1024; // max image dimension

            parcelFD = getActivity().getContentResolver().openFileDescriptor(selectedImage, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The first pass reads only the dimensions into o, without allocating pixels.
            BitmapFactory.decodeFileDescriptor(imageSource, null, o);

            // Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            // Halves both sides until each is below 1024, doubling scale each time. For 3000x2000:
            // 1500x1000 with scale 2, then 750x500 with scale 4, so the image decodes at about a
            // quarter of each side. A side of exactly 1024 is still halved. If the bounds could
            // not be read, outWidth is -1 and scale stays 1.
            int scale = 1;
            while (true) {
                if (width_tmp < IMAGE_MAX_SIZE && height_tmp < IMAGE_MAX_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // An inSampleSize of 4 makes the decoder keep one pixel in four along each side.
            o2.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource,
                    null, o2);

            previewImageView.setImageBitmap(bitmap);
            tempBitmap = bitmap;
        } catch (Exception e) {
            // Not the earlier photo: "use" then reports that the image can't be uploaded.
            tempBitmap = null;
        } finally {
            // The descriptor is closed on success and failure alike; a failed close is ignored.
            if (parcelFD != null) {
                try {
                    parcelFD.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }
}
