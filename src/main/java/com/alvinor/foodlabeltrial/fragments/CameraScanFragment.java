/*
 * Turns the device camera into a live barcode reader with two modes, chosen by the scan-type
 * argument: looking up a label, or adding items to the current purchased list. onResume opens the
 * camera, builds a ZBar scanner and attaches a preview whose callback hands frames, one at a time,
 * to a background task; onPause releases all of it again. A decoded string reaches the listener on
 * the UI thread, which rejects non-numeric codes, plays an optional sound and looks the code up in
 * the cached product database. Label mode then records a scanned label and opens either its
 * details or the contribution flow; add-to-list mode records a purchased product and restarts the
 * preview after two seconds. The camera, scanner, frame size and the one-task-at-a-time flag are
 * fields shared by these paths.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.content.DialogInterface;
import android.hardware.Camera;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.camera.CameraPreview;
import com.alvinor.foodlabeltrial.fragments.sendnew.InstructionSendNewInitialFragment;
import com.alvinor.foodlabeltrial.interfaces.OnScannedBarcodeListener;
import com.alvinor.foodlabeltrial.models.ProductItem;
import com.alvinor.foodlabeltrial.utils.Log;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class CameraScanFragment extends Fragment {
    private static String TAG = CameraScanFragment.class.getName();
    private Handler cameraRetryHandler;
    private CameraPreview mPreview;
    private SessionManager sessionManager;
    FrameLayout cameraPreview;
    /**
     * Set while the not-found dialog is up, so a second unknown code cannot open another one; each
     * of the dialog's two buttons clears it.
     */
    private boolean isShownDialog = false;
    /**
     * Stays -1 until a mode is supplied; with -1 the mode-specific branches in initActionBarLayout
     * and scanFinished do not run, leaving only the sound and the lookup.
     */
    private int mCurrentScanType = -1;
    private boolean barcodeScanned = false;
    Camera mCamera;
    ImageScanner scanner;

    boolean previewing = true;
    Image barcode = null;
    /**
     * Preview size in pixels, read from the camera parameters on the first frame; zero means not
     * yet known.
     */
    int cameraWidth = 0;
    int cameraHeight = 0;
    /**
     * True when no decode task is in flight. The preview callback clears it when it starts a task
     * and onPostExecute sets it again, so frames that arrive in between are dropped rather than
     * queued.
     */
    boolean canRunNextTask = true;

    static {
        // Loads the native library named iconv once, when the class is first initialised, before
        // any ZBar object is created here.
        System.loadLibrary("iconv");
    }

    /**
     * Key used both for the fragment arguments and for the saved instance state.
     */
    public static final String ARG_SCAN_TYPE = "scan_type";
    public static final int SCAN_ADD_TO_LIST = 0x10;
    public static final int SCAN_LABEL = 0x17;

    /**
     * Sets the scan type mode for this fragment.
     *
     * @param mScanType SCAN_LABEL or SCAN_ADD_TO_LIST
     */
    private void setmCurrentScanType(int mScanType) {
        mCurrentScanType = mScanType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restores the mode after recreation. onStart runs later and, when arguments are present,
        // overwrites it with the argument value, so arguments win.
        if (savedInstanceState != null) {
            mCurrentScanType = savedInstanceState.getInt(ARG_SCAN_TYPE);
        }

        // The cast assumes the host is HostActivity; the session manager is asked later whether
        // the scan sound is enabled.
        sessionManager = ((HostActivity) getActivity()).getUserSessionManager();
        View view = inflater.inflate(R.layout.fragment_scan, container, false);

        initUiElements(view);

        return view;
    }

    private void initUiElements(View view) {
        cameraPreview = (FrameLayout) view.findViewById(R.id.cameraPreview);
    }


    /**
     * Called from onResume, after onStart has set the mode. Both modes show and tint the bar and
     * wire the left button to the quick-action dialog; only add-to-list shows a Finish text on the
     * right, which replaces this screen with InstructionFragment.
     */
    private void initActionBarLayout() {

        ((HostActivity) getActivity()).getSupportActionBar().show();
        ((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.very_dark_cyan));
        if (mCurrentScanType == SCAN_LABEL) {
            ((HostActivity) getActivity()).getActionbar_title().setText("Scan for Label");
            ((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(View.VISIBLE);
            ((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
            ((HostActivity) getActivity()).getActionbar_right_text().setVisibility(View.GONE);
            ((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.GONE);
            ((HostActivity) getActivity()).getActionbar_left_btn().setImageDrawable(getResources().getDrawable(R.drawable.navigation_icon));
            ((HostActivity) getActivity()).getActionbar_left_btn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((HostActivity) getActivity()).showQuickActionDialog();

                }
            });
        }

        if (mCurrentScanType == SCAN_ADD_TO_LIST) {
            ((HostActivity) getActivity()).getActionbar_title().setText("Add to List");
            ((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(View.VISIBLE);
            ((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.GONE);
            ((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
            ((HostActivity) getActivity()).getActionbar_right_text().setVisibility(View.VISIBLE);
            ((HostActivity) getActivity()).getActionbar_right_text().setText("Finish");
            ((HostActivity) getActivity()).getActionbar_right_text().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((HostActivity) getActivity()).replaceFragment(new InstructionFragment(), "", 0, false);

                }
            });

            ((HostActivity) getActivity()).getActionbar_left_btn().setImageDrawable(getResources().getDrawable(R.drawable.navigation_icon));
            ((HostActivity) getActivity()).getActionbar_left_btn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((HostActivity) getActivity()).showQuickActionDialog();
                }
            });

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending camera retry; the next onResume opens the camera again.
        if (cameraRetryHandler != null)
            cameraRetryHandler.removeCallbacksAndMessages(null);
        ((HostActivity) getActivity()).getActionbar_right_text().setOnClickListener(null);
        ((HostActivity) getActivity()).getActionbar_right_text().setText("");
        // Called last because releaseCamera sets cameraRetryHandler to null, so the pending retry
        // must be removed first; the Finish text and its listener from initActionBarLayout are
        // cleared before it.
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Releasing first lets onResume be called again while a camera is still open, as the
        // not-found dialog does, without a second open on a held camera.
        releaseCamera();
        initActionBarLayout();
        ((HostActivity) getActivity()).getTabsLayout().setVisibility(View.VISIBLE);

        // A fresh handler on each resume; it only carries the delayed retry below.
        cameraRetryHandler = new Handler();
        mCamera = getCameraInstance();

        if (mCamera == null) {
            Utils.showAlertNoButtons(getActivity(), "Camera error", "Camera is not available. \n try to reboot device");

            // A single retry after 1000 ms, dropped if the screen pauses first. If the camera is
            // still unavailable, the alert is shown again and no further attempt is made.
            cameraRetryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCamera = getCameraInstance();
                    if (mCamera == null) {
                        Utils.showAlertNoButtons(getActivity(), "Camera error", "Camera is not available. \n try to reboot device");
                    } else {
                        /* Instance barcode scanner */
                        scanner = new ImageScanner();
                        // QR codes are switched off, and a density of 1 on both axes makes ZBar
                        // check every row and every column of the frame; Symbol.NONE applies the
                        // density to all symbol types.
                        scanner.setConfig(Symbol.QRCODE, Config.ENABLE, 0);
                        scanner.setConfig(Symbol.NONE, Config.X_DENSITY, 1);
                        scanner.setConfig(Symbol.NONE, Config.Y_DENSITY, 1);

                        // The preview view goes into the frame layout found in initUiElements, so
                        // onCreateView must have run before this.
                        mPreview = new CameraPreview(getActivity(), mCamera, previewCb);
                        cameraPreview.addView(mPreview);

                        // important: set preview callback
                        mCamera.setPreviewCallback(previewCb);

                        mCamera.startPreview();

                        previewing = true;
                    }
                }
            }, 1000);
        } else {

            /* Instance barcode scanner */
            scanner = new ImageScanner();
            // Same scanner setup as in the retry path above.
            scanner.setConfig(Symbol.QRCODE, Config.ENABLE, 0);
            scanner.setConfig(Symbol.NONE, Config.X_DENSITY, 1);
            scanner.setConfig(Symbol.NONE, Config.Y_DENSITY, 1);

            mPreview = new CameraPreview(getActivity(), mCamera, previewCb);
            cameraPreview.addView(mPreview);

            // important: set preview callback
            mCamera.setPreviewCallback(previewCb);

            mCamera.startPreview();

            previewing = true;
        }
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    public static Camera getCameraInstance() {
        // Camera.open with no argument picks the first back-facing camera and throws when there is
        // none or it is held elsewhere; the exception is printed and null is returned, which
        // onResume treats as unavailable.
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }


    private void releaseCamera() {
        // Only acts while a camera is held. The preview callback is cleared before release so no
        // frame is delivered to a released camera, and the scanner and retry handler are dropped
        // with it.
        if (mCamera != null) {
            previewing = false;
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;

            mPreview = null;
            cameraRetryHandler = null;
            scanner = null;

            // Removes the preview view so the next onResume adds a fresh one instead of stacking a
            // second.
            cameraPreview.removeAllViews();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView and before onResume, so the argument mode is in place when the
        // action bar and the scan handling read it.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            setmCurrentScanType(bundle.getInt(ARG_SCAN_TYPE));

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_SCAN_TYPE, mCurrentScanType);
    }


    /**
     * Decodes one preview frame off the UI thread and yields the first symbol's text, or an empty
     * string when nothing is found. Only one instance runs at a time, which is what lets it reuse
     * the shared barcode image.
     */
    class ProcessPreviewDataTask extends AsyncTask<byte[], Void, String> {
        protected String doInBackground(byte[]... datas) {
            Log.i(TAG, "background process started");

            byte[] data = datas[0];

            // The ZBar image is built once from the size read on the first frame and refilled with
            // each frame. Y800 is 8-bit greyscale; the camera's default NV21 preview starts with a
            // full width-by-height luminance plane, which is the part ZBar reads.
            if (barcode == null)
                barcode = new Image(cameraWidth, cameraHeight, "Y800");

            barcode.setData(data);

            // releaseCamera can clear the scanner field while this task is still running, so the
            // task reads it once. With no scanner an empty string is returned, which means "nothing
            // found".
            ImageScanner scanner = CameraScanFragment.this.scanner;
            if (scanner == null) {
                return "";
            }
            // scanImage returns the number of symbols found; zero means no code in this frame.
            int result = scanner.scanImage(barcode);

            if (result != 0) {

                SymbolSet syms = scanner.getResults();


                if (syms == null)
                    return "";

                // Returns on the first symbol, so when a frame holds several codes only the one
                // ZBar lists first is used.
                for (Symbol sym : syms) {
                    barcodeScanned = true;
                    return sym.getData();
                }

            }

            return "";
        }

        /**
         * Runs on the UI thread. The listener is called only for a non-empty result, so
         * scanFinished never sees an empty string; the flag is reset afterwards, so the next
         * preview frame starts another task.
         */
        protected void onPostExecute(String result) {
            Log.e(TAG, "running onPostExecute");
            if (result.length() > 0) {
                onScannedBarcodeListener.scanFinished(result);

            }

            canRunNextTask = true;
        }
    }

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        // Preview frames arrive on the thread that opened the camera, here the UI thread, the same
        // thread as onPostExecute, so both sides of the flag run in turn.
        public void onPreviewFrame(byte[] data, Camera camera) {

            if (cameraHeight == 0 && cameraWidth == 0) {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();
                cameraHeight = size.height;
                cameraWidth = size.width;
            }

            if (canRunNextTask) {
                new ProcessPreviewDataTask().execute(data);
                canRunNextTask = false;
            }
        }
    };

    /**
     * This callback is invoked with the data of each scanned barcode
     */
    private OnScannedBarcodeListener onScannedBarcodeListener = new OnScannedBarcodeListener() {

        @Override
        public void scanFinished(final String barcode) {

            // Only all-digit codes are accepted: 5901234123457 passes, while ABC-12 pauses the
            // camera, shows an alert and restarts the preview after 2000 ms.
            if (!barcode.matches("[0-9]+")) {

                previewing = false;
                if (mCamera != null) {
                    mCamera.stopPreview();
                    mCamera.setPreviewCallback(null);
                }
                Utils.showAlertNoButtons(getActivity(), "Alert", "Please scan the barcode one more time");

                // mCamera is checked again because onPause can release the camera before the 2000
                // ms pass.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {// This method will be executed once the timer is over
                        previewing = true;
                        if (mCamera != null) {
                            mCamera.setPreviewCallback(previewCb);
                            mCamera.startPreview();
                        }
                    }
                }, 2000);

                return;
            }
            // Add-to-list stops the preview while the item is stored; the delayed restart at the
            // end of this method turns it back on.
            if (mCurrentScanType == SCAN_ADD_TO_LIST) {
                previewing = false;
                if (mCamera != null) {
                    mCamera.stopPreview();
                    mCamera.setPreviewCallback(null);
                }
            }

            //success
            Uri notification = Uri.parse("android.resource://" + getActivity().getApplicationContext().getPackageName() + "/2131099648");
            // Plays a sound bundled with this package, addressed by a numeric resource id, but
            // only when the session setting allows it.
            Ringtone r = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notification);
            if (sessionManager.isStSoundEffect())
                r.play();

            ProductItem prod = null;
            // Null means the code is unknown; both modes still store it, using the barcode itself
            // as the name.
            prod = ((HostActivity) getActivity()).getDatabaseHelperCached().findProductsForBarcode(barcode);


            if (mCurrentScanType == SCAN_LABEL) {
                ((HostActivity) getActivity()).notifyTracker(CameraScanFragment.class.getSimpleName());

                previewing = false;
                // Label mode frees the camera at once, since it either navigates away or shows a
                // dialog.
                releaseCamera();
                if (prod != null) {

                    // Records the scan with the product name, then opens the details screen with
                    // the barcode as its argument; the back stack entry lets Back return here,
                    // where onResume reopens the camera.
                    HostActivity.getDatabaseHelperBasic().insertScannedLabel(0, barcode, Utils.getCurrentTimestamp(), prod.getProductName(), "");
                    ScannedLabelDetailsFragment fragment = new ScannedLabelDetailsFragment();
                    Bundle args = new Bundle();
                    args.putString("barcode", barcode);
                    fragment.setArguments(args);
                    FragmentTransaction fragmentTransaction =
                            getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    if (!isShownDialog) {
                        isShownDialog = true;

                        Log.i(TAG, "product doesn't exist in cached db  but also add it in db");
                        HostActivity.getDatabaseHelperBasic().insertScannedLabel(0, barcode, Utils.getCurrentTimestamp(), barcode, "");

                        Utils.showAlertYesSkip(getActivity(), "This item is not found in database. \n Would you help us out? ",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Yes clears earlier taken photos and starts the send-new
                                        // flow from phase 0.
                                        isShownDialog = false;
                                        HostActivity.getDatabaseHelperBasic().deleteAllTakenPhotos();
                                        InstructionSendNewInitialFragment.phase = 0;
                                        ((HostActivity) getActivity()).replaceFragment(new InstructionSendNewInitialFragment(), "", 0, false);

                                        dialog.dismiss();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isShownDialog = false;
                                        dialog.dismiss();
                                        // Skip reopens the camera through onResume, which first
                                        // releases any camera opened in the meantime.
                                        onResume();
                                    }
                                });
                        // onResume runs right after the dialog is shown, so scanning restarts
                        // behind it without waiting for a button.
                        onResume();


                    }
                }

            }

            if (mCurrentScanType == SCAN_ADD_TO_LIST) {
                // Items go to the list whose id HostActivity currently holds.
                int currentId = HostActivity.getPurchasedListId();
                Log.i(TAG, "scan add to list with id: " + currentId);
                if (prod != null) {
                    HostActivity.getDatabaseHelperBasic().insertPurchasedProduct(currentId, Utils.getCurrentTimestamp(), barcode, prod.getProductName());
                } else {
                    Log.i(TAG, "product doesnt exist in cached db  but also add it in db: " + currentId);
                    HostActivity.getDatabaseHelperBasic().insertPurchasedProduct(currentId, Utils.getCurrentTimestamp(), barcode, barcode);
                }
                Utils.showAlertNoButtons(getActivity(), "Alert", "Item added to your purchased list");

                // After 2000 ms the callback is reattached and the preview restarted, unless
                // onPause has released the camera first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {// This method will be executed once the timer is over
                        previewing = true;
                        if (mCamera != null) {
                            mCamera.setPreviewCallback(previewCb);
                            mCamera.startPreview();
                        }
                    }
                }, 2000);

            }

        }


    };


}
