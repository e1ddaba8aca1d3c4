/*
 * Guides the user through three product photos and an optional comment, then uploads them as a new
 * product. The static phase, 0 to 3, picks the title, the alert heading and the alert text. On
 * every resume in phases 0 to 2, an alert describes the next photo and its OK opens
 * CameraSendNewFragment with that phase; phase 3 instead reveals the comment box and a Send
 * action. Send gathers the stored images, the session's user id and the largest stored barcode,
 * and posts them as JSON to api/newProducts. A success reply ends with a message whose OK returns
 * to the label scanner with the back stack cleared.
 */
package com.alvinor.foodlabeltrial.fragments.sendnew;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.fragments.CameraScanFragment;
import com.alvinor.foodlabeltrial.models.Image;
import com.alvinor.foodlabeltrial.net.ApiClient;
import com.alvinor.foodlabeltrial.utils.JsonBuilderBasic;
import com.alvinor.foodlabeltrial.utils.JsonParser;
import com.alvinor.foodlabeltrial.utils.Log;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.alvinor.foodlabeltrial.utils.ui.CustomEditText;
import com.alvinor.foodlabeltrial.utils.ui.CustomTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class InstructionSendNewFragment extends Fragment {

    private static String TAG = "com.alvinor.foodswitch.fragments.sendnew.InstructionSendNewFragment";
    CustomEditText txtCommentSendNew;
    CustomTextView txtInstructionSendNew;
    /**
     * Current step, static and therefore shared by every instance. Handlers read it when they run,
     * not when they were created. All the tables below have four entries, so it must stay within 0
     * to 3. This class only reads it.
     */
    public static int phase = 0;
    /**
     * Element with id view, made visible together with the comment box at phase 3.
     */
    View view;
    /**
     * Per-phase tables: titles gives the action bar title, message the alert body and
     * titles_messages the alert heading. Index 3 is the final send step, whose heading is empty.
     */
    private static final String[] titles = {"Brand Information", "Nutrient Information", "Ingredient List", "Comment"};
    private static final String[] message = {
                                            "Please photograph the front of the pack with product name and brand",
                                            "Just two more pictures to go",
                                            "Just one more pictures to go",
                                            "Your photos have been sent \n to our database team and \n will appear in future update of the app."};
    private static final String[] titles_messages = {"FIRST PHOTO","JUST 2 MORE","LAST PHOTO", ""};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_instruction_add_new, container, false);

        initUI(rootView);
        return rootView;
    }

    private void initUI(View rootView) {
        if (!CameraSendNewFragment.backIsPressed) {
            CameraSendNewFragment.backIsPressed = false;
        }
        txtCommentSendNew = (CustomEditText) rootView.findViewById(R.id.txtCommentSendNew);
        // All three views are looked up before onResume, which changes their visibility and text.
        view =  rootView.findViewById(R.id.view);
        txtInstructionSendNew = (CustomTextView) rootView.findViewById(R.id.txtInstructionSendNew);
        ((HostActivity) getActivity()).getSupportActionBar().show();

        // Sets the capture layout early; onResume sets it again, or replaces it with the comment
        // layout at phase 3.
        initActionBarLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);

        ((HostActivity) getActivity()).getSupportActionBar().show();
        // Example: at phase 1 the title becomes Nutrient Information and an alert headed JUST 2
        // MORE appears. At phase 3 there is no alert; the comment box and the Send layout appear
        // instead.
        if (phase == 3) {
            view.setVisibility(View.VISIBLE);
            txtCommentSendNew.setVisibility(View.VISIBLE);
            txtInstructionSendNew.setText("You can add a Comment or just tap send now.");
            initActionBarLayoutOnComment();
        } else {
            initActionBarLayout();
            // The alert appears on each resume in phases 0 to 2. Coming back from the camera with
            // phase unchanged therefore shows the same alert again.
            showAlert();
        }

    }

    private void showAlert() {
        // OK goes straight to the camera for the phase current at tap time; the Continue action
        // reaches the same place without the alert.
        Utils.showAlertOk(getActivity(), titles_messages[phase], message[phase],  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToCameraPreview(phase);
                dialog.dismiss();
            }
        });
    }

    /**
     * Leaves the flow: a null name with POP_BACK_STACK_INCLUSIVE empties the whole back stack,
     * then the first tab is selected and a new CameraScanFragment is opened with scan_type
     * SCAN_LABEL.
     */
    private View.OnClickListener leftButtonOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ((HostActivity) getActivity()).setActiveTab(0);
            ((HostActivity) getActivity()).replaceFragment(new CameraScanFragment(),
                    "scan_type", CameraScanFragment.SCAN_LABEL, true);
        }
    };

    /**
     * Sets up the shared action bar for a capture step, titled titles[phase]. After the visibility
     * calls, the back-arrow button and the right text are shown and the left text ends up hidden.
     * The right text reads Continue and runs rightButtonOnClick.
     */
    @SuppressLint("NewApi")
    private void initActionBarLayout() {
        ((HostActivity) getActivity()).getActionbar_title().setText(titles[phase]);
        ((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.very_dark_cyan));
        ((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(View.VISIBLE);
        ((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.VISIBLE);
        ((HostActivity) getActivity()).getActionbar_right_text().setVisibility(View.VISIBLE);


        ((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_left_btn().setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));

        ((HostActivity) getActivity()).getActionbar_left_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow leaves the flow the same way as leftButtonOnClick.
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ((HostActivity) getActivity()).setActiveTab(0);
                ((HostActivity) getActivity()).replaceFragment(new CameraScanFragment(),
                        "scan_type", CameraScanFragment.SCAN_LABEL, true);
            }
        });

        ((HostActivity) getActivity()).getActionbar_right_text().setText("Continue");
        ((HostActivity) getActivity()).getActionbar_left_text().setOnClickListener(leftButtonOnClick);
        ((HostActivity) getActivity()).getActionbar_right_text().setOnClickListener(rightButtonOnClick);

    }

    /**
     * Comment-step layout: only the right text remains, labelled Send. It keeps
     * rightButtonOnClick, whose phase check decides whether the tap uploads.
     */
    private void initActionBarLayoutOnComment() {
        ((HostActivity) getActivity()).getActionbar_title().setText("Comment");
        ((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.very_dark_cyan));
        ((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_right_text().setVisibility(View.VISIBLE);

        ((HostActivity) getActivity()).getActionbar_right_text().setText("Send");

        ((HostActivity) getActivity()).getActionbar_right_text().setOnClickListener(rightButtonOnClick);

    }

    private View.OnClickListener rightButtonOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // At phase 3 the tap uploads; otherwise it opens the camera for the current phase.
            // Send stays unclickable and the progress indicator visible until a response callback
            // runs, so repeated taps cannot post twice.
            if (phase==3) {
                ((HostActivity) getActivity()).showProgress();
                ((HostActivity) getActivity()).getActionbar_right_text().setClickable(false);

                JsonBuilderBasic jsonBuilderBasic = new JsonBuilderBasic();
                // Each stored image becomes an object whose url key holds the image value; no
                // stored images give an empty list.
                List<Image> images = HostActivity.getDatabaseHelperBasic().selectAllNewProductImages();

                List<JSONObject> imagesBase64 = new ArrayList<>();
                for (Image image : images) {
                    JSONObject itemJson = new JSONObject();
                    jsonBuilderBasic.putValue(itemJson, "url", image.getImage());
                    imagesBase64.add(itemJson);
                }
                JSONObject basejsonObject = new JSONObject();

                // Payload keys: user, the userid entry of the session's details map; comment, the
                // typed text; date, from Utils.getCurrentTimestamp; bar_code, the largest barcode
                // value stored locally; images, the array built above.
                jsonBuilderBasic.putValue(basejsonObject, "user", ((HostActivity) getActivity()).getUserSessionManager().getUserDetails().get("userid"));
                jsonBuilderBasic.putValue(basejsonObject, "comment", txtCommentSendNew.getText().toString() == null ? "" : txtCommentSendNew.getText().toString());
                jsonBuilderBasic.putValue(basejsonObject, "date", Utils.getCurrentTimestamp());
                jsonBuilderBasic.putValue(basejsonObject, "bar_code", HostActivity.getDatabaseHelperBasic().selectMaxBarcodeValue());
                jsonBuilderBasic.putValue(basejsonObject, "images", jsonBuilderBasic.genJSONArray(imagesBase64));


                StringEntity entity = null;
                try {
                    entity = new StringEntity(basejsonObject.toString(), "UTF-8");
                    Log.d(TAG, "entity - " + basejsonObject.toString());
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "here problem in string entity");
                // The post is asynchronous; exactly one of the callbacks below runs when the
                // request completes.
                ApiClient.postJSON(getActivity(), Utils.getCompleteURL("api/newProducts"), entity, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        // After a failed request the user stays on the comment step with the typed
                        // text kept. Send becomes clickable again for a retry.
                        Utils.showAlertNoButtons(getActivity(), "Server error", content);
                        ((HostActivity) getActivity()).getActionbar_right_text().setClickable(true);
                        ((HostActivity) getActivity()).hideProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Log.i(TAG, content);
                        ((HostActivity) getActivity()).hideProgress();
                        ((HostActivity) getActivity()).getActionbar_right_text().setClickable(true);

                        JsonParser jsonParser = new JsonParser(content);
                        // A reply counts as accepted only when JsonParser reports success.
                        if (jsonParser.isSuccessResponse()) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "Send text", Toast.LENGTH_SHORT).show();

                            // phase is 3 here, so the alert body is message[3], the note that the
                            // photos were sent. Its OK runs dialogOnClick.
                            Utils.showAlertOk(getActivity(), "", message[phase], dialogOnClick );
                        }else {
                            // A rejected submission shows the error and returns to the scanner
                            // immediately.
                            Utils.showAlertNoButtons(getActivity(), "Error", "Can't add new product");
                            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            ((HostActivity) getActivity()).setActiveTab(0);
                            ((HostActivity) getActivity()).replaceFragment(new CameraScanFragment(),
                                    "scan_type", CameraScanFragment.SCAN_LABEL, true);
                        }
                    }
                });
            } else {
                goToCameraPreview(phase);
            }
        }
    };

    /**
     * Replaces the container content with the camera, passing the step under the key phase. The
     * transaction joins the back stack, so Back returns to this screen.
     */
    private void goToCameraPreview(int phase) {
        CameraSendNewFragment cameraSendNewFragment = new CameraSendNewFragment();
        Bundle args = new Bundle();
        args.putInt("phase", phase);
        cameraSendNewFragment.setArguments(args);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, cameraSendNewFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Runs only from the success alert, when phase is 3. It sets the title to titles[3], Comment,
     * and then ends the flow at the label scanner before closing the dialog.
     */
    DialogInterface.OnClickListener dialogOnClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ((HostActivity) getActivity()).getActionbar_title().setText(titles[phase]);
            txtInstructionSendNew.setText("You can add a comment or just ap send button to send now");
            if (phase==3){
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ((HostActivity) getActivity()).setActiveTab(0);
                ((HostActivity) getActivity()).replaceFragment(new CameraScanFragment(),
                        "scan_type", CameraScanFragment.SCAN_LABEL, true);
            }

            dialog.cancel();
        }
    };
}
