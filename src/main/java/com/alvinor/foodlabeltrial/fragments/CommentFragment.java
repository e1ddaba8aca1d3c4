/*
 * Collects a free-text comment and, when Send is tapped, uploads the current purchased list to the
 * server as one JSON body. The body holds the list's images, its purchased products and every
 * stored scanned label, tagged with the user id, the send time and the list's creation time. The
 * action bar's right text serves as the Send button and stays unclickable, behind a progress view,
 * until the server answers. On a successful response the scanned labels are deleted, the purchased
 * list is updated, and the trial phase from the session manager decides what follows. The next
 * screen is either a thank-you dialog leading to scanning, a service start with a jump to
 * scanning, or a plain back step. Crittercism records each send as a transaction: it is ended on
 * success, or failed once the user dismisses the error dialog.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crittercism.app.Crittercism;
import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.models.DataHistory;
import com.alvinor.foodlabeltrial.models.PurchasedListImageItem;
import com.alvinor.foodlabeltrial.models.PurchasedProductItem;
import com.alvinor.foodlabeltrial.models.ScannedLabelItem;
import com.alvinor.foodlabeltrial.net.InsertProductsClient;
import com.alvinor.foodlabeltrial.utils.Constants;
import com.alvinor.foodlabeltrial.utils.JsonBuilder;
import com.alvinor.foodlabeltrial.utils.JsonParser;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.alvinor.foodlabeltrial.utils.ui.CustomEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class CommentFragment extends Fragment {
    private static String TAG = "com.alvinor.foodswitch.fragments.CommentFragment";
    CustomEditText comment;
    InsertProductsClient insertProductsClient;
    /**
     * Read from the history table once, when the view is created.
     */
    ArrayList<DataHistory> sentData;
    SessionManager sessionManager;
    // The response handlers below use the host that started the send: the user may have left this
    // screen, detaching the fragment, before the server answers.
    HostActivity hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_comment, container, false);

        insertProductsClient = InsertProductsClient.getInstance();
        hostActivity = (HostActivity) getActivity();
        sessionManager = ((HostActivity) getActivity()).getUserSessionManager();

        comment = (CustomEditText) rootView.findViewById(R.id.comment);
        // Loaded only at view creation and not refreshed after a send.
        sentData = HostActivity.getDatabaseHelperBasic().selectHistoryList();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is rewired on every resume because other screens, such as the consent
        // form, set their own listeners on the same host bar views.
        initActionBar();
        ((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);
    }
    /**
     * Turns the shared action bar into this screen's bar: a back arrow on the left and a "Send"
     * text on the right that starts the upload.
     */
    private void initActionBar() {
        ((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.very_dark_cyan));
        ((HostActivity) getActivity()).getActionbar_title().setText("Comment");
        ((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(View.VISIBLE);
        ((HostActivity) getActivity()).getActionbar_left_btn().setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
        ((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.GONE);

        ((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_right_text().setVisibility(View.VISIBLE);
        ((HostActivity) getActivity()).getActionbar_right_text().setText("Send");
        ((HostActivity) getActivity()).getActionbar_right_text().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HostActivity) getActivity()).showProgress();
                ((HostActivity) getActivity()).getActionbar_right_text().setClickable(false);

                // Images and products are read for this list id only. Scanned labels are read with
                // no list filter, so every stored scan is sent.
                int idPurchasedList = HostActivity.getPurchasedListId();

                List<PurchasedListImageItem> images = HostActivity.getDatabaseHelperBasic().selectPurchasedListImages(idPurchasedList);
                List<PurchasedProductItem> purchasedProducts = HostActivity.getDatabaseHelperBasic().selectPurchasedListProducts(idPurchasedList);
                List<ScannedLabelItem> scannedLabelItems = HostActivity.getDatabaseHelperBasic().selectScannedLabels();


                // Null results become empty lists, so the loops below add nothing instead of
                // throwing.
                if (images == null)
                    images = new ArrayList<>();

                if (purchasedProducts == null)
                    purchasedProducts = new ArrayList<>();
                if (scannedLabelItems == null)
                    scannedLabelItems = new ArrayList<>();
                // Taken now, before the asynchronous request, so the success handler compares
                // against the size of this send.
                int sizeOfPurchasedProducts = purchasedProducts.size();
                JsonBuilder jsonBuilder = new JsonBuilder(sessionManager.getUserDetails().get("userid"));

                // Empty text still goes out as an empty comment.
                jsonBuilder.setComment(comment.getText().toString() == null ? "" : comment.getText().toString());
                jsonBuilder.setDate_sent(String.valueOf(Utils.getCurrentTimestamp()));
                jsonBuilder.setDate_created_list(String.valueOf(HostActivity.getDatabaseHelperBasic().selectPurchasedList().getDate_created_list()));
                Log.d(TAG, "TTTTTTTT__ - " + jsonBuilder.getDate_sent() + "  date created list ---" + jsonBuilder.getDate_created_list());


                for (PurchasedListImageItem image : images) {
                    jsonBuilder.addImages(image.getImage_url());
                }

                if (purchasedProducts.size() > 0) {
                    for (PurchasedProductItem purchasedProduct : purchasedProducts) {

                        // The scan date is held as an int and sent as its decimal string.
                        jsonBuilder.addProduct(Integer.toString(purchasedProduct.getDate_scanned()), purchasedProduct.getProduct_barcode(), purchasedProduct.getProduct_name());
                    }
                }

                for (ScannedLabelItem scannedLabelItem : scannedLabelItems) {
                    // The stored user id is parsed into a Long for each label. A missing or
                    // non-numeric id throws NumberFormatException here, before any request is
                    // made.
                    jsonBuilder.addLabels(Long.valueOf(sessionManager.getUserDetails().get("userid")),
                            Integer.toString(scannedLabelItem.getDate_scanned()),
                            scannedLabelItem.getProduct_barcode(), scannedLabelItem.getProduct_name());
                }

                StringEntity entity = null;
                try {
                    entity = new StringEntity(jsonBuilder.toString(), "UTF-8");
                    Log.d(TAG, "entity - " + jsonBuilder.toString());
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();

                }

                // The same transaction name is passed to endTransaction and failTransaction in the
                // handlers below; that shared name is how the library pairs them.
                Crittercism.beginTransaction("Send Lists");

                Log.d(TAG, "postJson");
                // The full JSON body is attached as metadata, so a recorded transaction shows what
                // was sent.
                Crittercism.setMetadata(jsonBuilder.getJSON());
                try {
                    // The URL constructor can throw MalformedURLException, hence the catch around
                    // this logging call.
                    Crittercism.logNetworkRequest("POST", new URL(Utils.getCompleteURL("api/purchasedLists")), 305, 100, 0, 0, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The post runs asynchronously. This click handler returns at once, and the
                // progress stays up until one of the handlers below runs.
                insertProductsClient.postProductsList(getActivity(), Utils.getCompleteURL("api/purchasedLists"), entity, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);

                        // Progress and the Send button stay locked until the user taps OK, so a
                        // retry is only possible after the error is dismissed.
                        Utils.showAlertOk(hostActivity, "ERROR", "Connection Error", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hostActivity.hideProgress();
                                hostActivity.getActionbar_right_text().setClickable(true);
                                Crittercism.failTransaction("Send Lists");
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String response) {
                        Crittercism.endTransaction("Send Lists");
                        hostActivity.hideProgress();
                        // Re-enabled before the body is checked, so even a response the parser
                        // rejects lets the user send again.
                        hostActivity.getActionbar_right_text().setClickable(true);
                        System.out.println(response);
                        JsonParser jsonParser = new JsonParser(response);
                        if (jsonParser.isSuccessResponse()) {
                            // Local data changes only after the server confirms the send. A failed
                            // send leaves the labels and the list in place to be sent again.
                            HostActivity.getDatabaseHelperBasic().deleteAllScannedLabels();
                            HostActivity.getDatabaseHelperBasic().updatePurchasedList();
                            Log.e(TAG, "::onSuccess:current phase: " + sessionManager.getCurrentPhaseTrial());
                            Log.e(TAG, "::onSuccess:current numbers items: " + HostActivity.getDatabaseHelperBasic().countSentItems());
                            // Read after the local update above, so the count reflects the
                            // database after this send.
                            int currentNrSentProducts = HostActivity.getDatabaseHelperBasic().countSentItems();

                            // phase 2 of the trial
                            if (sessionManager.getCurrentPhaseTrial() == Constants.PHASE_PRE_RANDOMISATION) {
                                sessionManager.setIsSentShopListInPhase2(true);
                                sessionManager.setNrSentProducts(currentNrSentProducts);

                                // The "more than 15" message follows once the total passes 15; a
                                // total of exactly 15 still gets the first message.
                                if (sizeOfPurchasedProducts <= 15 && currentNrSentProducts <= 15) {
                                    // Worked cases: sending 10 products that bring the total to 12
                                    // gives this message, 10 that bring it to 18 give the next
                                    // one, and 20 in a single send reach the third branch whatever
                                    // the total.
                                    Utils.showAlertOk(hostActivity, "THANK YOU", hostActivity.getResources().getString(R.string.notif_sent_less15_total_less15), onClickListener);

                                } else if (sizeOfPurchasedProducts <= 15 && currentNrSentProducts > 15) {
                                    Utils.showAlertOk(hostActivity, "THANK YOU", hostActivity.getResources().getString(R.string.notif_sent_less15_total_more15), onClickListener);

                                } else if(sizeOfPurchasedProducts > 15){
                                    Utils.showAlertOk(hostActivity, "THANK YOU", hostActivity.getResources().getString(R.string.notif_sent_less15_total_more15), onClickListener);

                                }
                                else {
                                    Utils.showAlertOk(hostActivity, "THANK YOU", "Your purchased list had been sent", onClickListener);

                                }

                            // phase 3 of the trial
                            } else if (sessionManager.getCurrentPhaseTrial() == Constants.PHASE_POST_RANDOMISATION) {

                                // This dialog has no buttons, and the screen switches to scanning
                                // right away beneath it.
                                Utils.showAlertNoButtons(hostActivity, hostActivity.getResources().getString(R.string.notifications_thank_you), hostActivity.getResources().getString(R.string.notifications_phase3_list_sent));
                                // Stores the send time so later checks can measure from the last
                                // list sent.
                                sessionManager.setDateLastSentList(Utils.getCurrentTimestamp());

                                hostActivity.startService();
                                hostActivity.setActiveTab(1);
                                hostActivity.replaceFragment(new CameraScanFragment(), "scan_type", CameraScanFragment.SCAN_ADD_TO_LIST, true);
                            } else if (getActivity() != null) {
                                // In any other phase the user just returns to the previous screen,
                                // unless the user has left this screen already.
                                getActivity().onBackPressed();
                            }

                        } else {
                            Utils.showAlertOk(hostActivity, "Error", "Values are eronate", null);
                        }

                    }
                });
            }
        });

        ((HostActivity) getActivity()).getActionbar_left_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

    }

    /**
     * Shared by every phase-2 thank-you dialog. OK moves the host to tab 1 and the scanner in
     * add-to-list mode. It goes through hostActivity, so it still works after this fragment has
     * detached.
     */
    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            hostActivity.setActiveTab(1);
            hostActivity.replaceFragment(new CameraScanFragment(), "scan_type", CameraScanFragment.SCAN_ADD_TO_LIST, true);
            dialog.dismiss();
        }
    };

    /**
     * Writes the message to a new temporary file in the app's external cache directory, then
     * offers it as an attachment through an app chooser.
     */
    private void sendByEmail(String message) {
        File output = null;

        // createTempFile adds its own unique part to this prefix, so two calls in the same
        // millisecond still get different files.
        String fName = "lists_" + System.currentTimeMillis();
        try {
            output = File.createTempFile(fName, null, getActivity().getExternalCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("TAG", "catch 0 !!!");
        }
        try {

            FileWriter fstream = new FileWriter(output);
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(message);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("TAG", "catch first");
        }
        Uri path = Uri.fromFile(output);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_SUBJECT, "Report");
        String[] to = {"recipient1@mail.example", "recipient2@mail.example"};

        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_TEXT, "Hi, \n was attached send List of scanned products. \n" +
                "Thanks");
        // the attachment
        intent.putExtra(Intent.EXTRA_STREAM, path);
        // createChooser shows the app picker even when a default sending app exists.
        startActivity(Intent.createChooser(intent, "Send mail..."));
    }
}
