/*
 * Shows the stored label for a scanned barcode in the label format of the user's randomized group,
 * then lists other products from the same food group below it. onResume takes the barcode from the
 * arguments or the saved state, and updateScannedLabelView either shows an alert whose OK button
 * goes back or calls populateLabel. populateLabel decodes the product's JSON label into one of
 * five bean fields, gives them to the adapter, and starts RequestTask, which queries alternatives
 * off the main thread and appends each decoded label to the same adapter. The five label fields
 * are scratch state shared by populateLabel and RequestTask. Tapping a row replaces this screen
 * with a details fragment for that row's barcode.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.adapter.AlternativesListMainAdapter;
import com.alvinor.foodlabeltrial.beans.Digt;
import com.alvinor.foodlabeltrial.beans.Hsr;
import com.alvinor.foodlabeltrial.beans.NI;
import com.alvinor.foodlabeltrial.beans.Tll;
import com.alvinor.foodlabeltrial.beans.Wl;
import com.alvinor.foodlabeltrial.models.ProductItem;
import com.alvinor.foodlabeltrial.utils.Constants;
import com.alvinor.foodlabeltrial.utils.Log;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.alvinor.foodlabeltrial.utils.ui.HeaderListView;

import java.io.IOException;
import java.util.List;

public class ScannedLabelDetailsFragment extends Fragment {

    private static String TAG = "com.alvinor.foodswitch.fragments.ScannedLabelDetailsFragment";
    /**
     * Key used both for the fragment arguments and for the saved instance state bundle.
     */
    static final String ARG_BARCODE = "barcode";
    /**
     * An empty string means no barcode yet; onResume falls back to this value only when the
     * fragment has no arguments.
     */
    String mCurrentBarcode = "";
    /**
     * Display name of the user's label format, put in place of %@ in alert texts. Set by initUI,
     * and left empty when the session's group matches none of the five constants.
     */
    String mCurrentRandomizedGroup = "";
    // Set once the barcode is loaded into the current view.
    private boolean loaded;

    private HeaderListView list_scanned_label_details;
    private AlternativesListMainAdapter alternativesListAdapter;

    /**
     * Alert texts keyed by food group id; a group listed here never gets a label, only its alert.
     */
    private SparseArray<String> foodGroups = new SparseArray<>();
    private SparseArray<String> blockedNipTypes = new SparseArray<>();

    /**
     * Scratch slots for decoded labels: per product only the slot matching the randomized group is
     * set and the rest stay null; RequestTask reuses them for each alternative.
     */
    private Tll tllDb = null;
    private Hsr hsrDb = null;
    private Digt digtDb = null;
    private Wl wlDb = null;
    private NI niDb = null;

    private SessionManager sessionManager;

    /**
     * Shared by populateLabel and onPostExecute, both of which run on the main thread.
     */
    ObjectMapper mapper = new ObjectMapper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored label JSON may carry properties the beans lack; they are skipped instead of
        // making readValue throw.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        sessionManager = ((HostActivity) getActivity()).getUserSessionManager();
        
        // Both maps are refilled on each onCreateView; put on an existing key replaces the value,
        // so repeated calls leave the same contents.
        initFoodGroups();
        initBlockedNipTypes();

        // Restores the barcode written by onSaveInstanceState when the fragment is recreated.
        if (savedInstanceState != null) {
            mCurrentBarcode = savedInstanceState.getString(ARG_BARCODE);
        }

        View rootView = inflater.inflate(R.layout.fragment_scanned_label_details, container, false);

        // A new view has an empty list, so onResume loads the barcode into it.
        loaded = false;
        initUI(rootView);

        return rootView;
    }

    private void initFoodGroups(){
        // Lookups match the whole int id exactly, so a group id not listed here falls through to
        // the NIP-type check.
        foodGroups.put(405 ,"We are unable to provide %@ for meal kits");
        foodGroups.put(10105 ,"We are unable to provide %@ for variety packs");
        foodGroups.put(50104 ,"We are unable to provide %@ for variety packs");
        foodGroups.put(50605 ,"We are unable to provide %@ for variety packs");
        foodGroups.put(90203 ,"We are unable to provide %@ for salt");
        foodGroups.put(90506 ,"All foods in this category are a healthy choice");
        foodGroups.put(110701 ,"All water is a healthy choice");
        foodGroups.put(110702 ,"All water is a healthy choice");
        foodGroups.put(130107 ,"We are unable to provide %@ for variety packs");
        foodGroups.put(2010310 ,"We are unable to provide %@ for variety packs");
        foodGroups.put(2020205 ,"We are unable to provide %@ for variety packs");
        foodGroups.put(10020907 ,"We are unable to provide %@ for variety packs");
        foodGroups.put(11060206 ,"We are unable to provide %@ for variety packs");
        foodGroups.put(1203010110 ,"We are unable to provide %@ for variety packs");
        foodGroups.put(1504 ,"We do not provide %@ for baby foods");
        foodGroups.put(1509 ,"We are unable to provide %@ for variety packs");
        foodGroups.put(16 ,"We are unable to provide %@ for this product");
        foodGroups.put(17 ,"We do not provide %@ for vitamins and supplements");
        foodGroups.put(18 ,"We do not provide %@ for alcohol");
    }

    /**
     * Alert text for NIP types that block a label. It is only consulted when the food group has no
     * entry in foodGroups.
     */
    private void initBlockedNipTypes(){
        blockedNipTypes.put(2, "We are unable to provide %@ for this product");
        blockedNipTypes.put(3, "We are unable to provide %@ for variety packs");
        blockedNipTypes.put(4, "We are unable to provide %@ for this product");
    }


    private void initUI(View rootView){
        // Reads the group from the same session manager that onCreateView stored in
        // sessionManager, so the name here matches the format populateLabel decodes.
        switch (((HostActivity) getActivity()).getUserSessionManager().getIdRandomizedGroup()) {
            case Constants.TRAFFIC_LIGHT_LABEL:
                mCurrentRandomizedGroup = "Traffic Light Labels";
                break;
            case Constants.DAILY_INTAKE_GUIDE:
                mCurrentRandomizedGroup = "Daily Intake Guide thumbnails";
                break;
            case Constants.HEALTH_STAR_RATING:
                mCurrentRandomizedGroup = "Health Star Rating labels";
                break;
            case Constants.WARNING_LABEL:
                mCurrentRandomizedGroup = "Warning Labels";
                break;
            case Constants.NUTRITION_INFORMATION:
                mCurrentRandomizedGroup = "Standard Nutrition Information Panel information";
                break;
        }
        list_scanned_label_details = (HeaderListView) rootView.findViewById(R.id.list);
        // One adapter per view; populateLabel and RequestTask only append to it, so the list fills
        // from the product header downward.
        alternativesListAdapter = new AlternativesListMainAdapter(getActivity());
        alternativesListAdapter.setAdapterListener(adapterListener);
        list_scanned_label_details.setAdapter(alternativesListAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        initActionBarLayout();
        ((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);
        // Loaded once per view: a screen that returns with its view still has its list or alert.
        if (loaded)
            return;
        loaded = true;
        // Arguments take precedence over the saved barcode: with argument "A" and saved barcode
        // "B", "A" is loaded.
        Bundle args = getArguments();
        if (args != null) {
            updateScannedLabelView( args.getString(ARG_BARCODE));
        } else if (!mCurrentBarcode.equalsIgnoreCase("")) {
            updateScannedLabelView( mCurrentBarcode);
        }
    }

    /**
     * Runs on every resume, before the loaded check, so the title, colour and back button are set
     * again even when the list is not reloaded.
     */
    private void initActionBarLayout(){
        ((HostActivity)getActivity()).getSupportActionBar().show();
        ((HostActivity)getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.very_dark_cyan));

        ((HostActivity)getActivity()).getActionbar_title().setText("Scan for Label");
        ((HostActivity)getActivity()).getActionbar_left_btn().setVisibility(View.VISIBLE);
        ((HostActivity)getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
        ((HostActivity)getActivity()).getActionbar_right_text().setVisibility(View.GONE);
        ((HostActivity)getActivity()).getActionbar_left_text().setVisibility(View.GONE);

        ((HostActivity)getActivity()).getActionbar_left_btn().setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
        ((HostActivity)getActivity()).getActionbar_left_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HostActivity)getActivity()).onBackPressed();
            }
        });
    }

    /**
     * Checks run in this order: no product shows nothing; food group -1 gives the uncategorised
     * alert; a listed food group gives its alert; a listed NIP type gives its alert; any of five
     * nutrients at -1.0 gives a generic alert; otherwise populateLabel builds the list. Each
     * alert's OK button navigates back.
     */
    public void updateScannedLabelView(String barcode) {
        ProductItem productItem = ((HostActivity) getActivity()).getDatabaseHelperCached().findProductsForBarcode(barcode);
        // A null product shows neither an alert nor a label, so the list stays empty.
        if (productItem != null) {
            // -1 marks a product with no food group; it is checked before the map lookup and is
            // not a key in foodGroups.
            if (productItem.foodGroupId == -1) {
                Utils.showAlertOk(getActivity(),"Unable to be categorised","We are unable to provide a rating for this product",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                return;
            }
            // A food-group message takes precedence over the NIP-type check. Any group listed in
            // foodGroups gets an alert and a back navigation instead of a label, even when its
            // nutrients are complete.
            String message = foodGroups.get(productItem.foodGroupId);
                Log.e(TAG, "::updateScannedLabelView: " + productItem.foodGroupId);
            if (message != null){
                // Example: for the Health Star Rating group, "We do not provide %@ for alcohol"
                // becomes "We do not provide Health Star Rating labels for alcohol".
                message = message.replace("%@",mCurrentRandomizedGroup);
                Utils.showAlertOk(getActivity(),"Notification",message,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                    message = blockedNipTypes.get(productItem.getNipType());
                if (message != null){
                    message = message.replace("%@",mCurrentRandomizedGroup);
                    // The activity is captured now, so the click listener casts this reference
                    // instead of calling getActivity() when OK is tapped.
                    final Context context=getActivity();
                    Utils.showAlertOk(context,"Notification",message,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ((HostActivity)context).onBackPressed();
                        }
                    });
                } else {
                    // -1.0 marks a missing nutrient value; the label is only built when all five
                    // are present, so sodium alone at -1.0 is enough to show the alert.
                    if (productItem.totalFat != -1.0 && productItem.saturatedFat != -1.0 && productItem.sugar != -1.0
                            && productItem.sodium != -1.0 && productItem.salt != -1.0) {
                        populateLabel(productItem);
                    } else {
                        Utils.showAlertOk(getActivity(),"Notification","We are unable to provide " + mCurrentRandomizedGroup +" for this product",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().onBackPressed();
                            }
                        });
                    }
                }
            }
        }
        // Stored even when no product was found for the barcode, so the same lookup runs again
        // after recreation.
        mCurrentBarcode = barcode;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Holds the last barcode passed to updateScannedLabelView, or the one restored in
        // onCreateView.
        outState.putString(ARG_BARCODE, mCurrentBarcode);
    }

    private void populateLabel(ProductItem productItem){
        // Cleared first so that, when the product has no JSON for the group's format, addAllLabels
        // gets null rather than a value left from an earlier product or alternative.
        tllDb = null;
        digtDb = null;
        hsrDb = null;
        wlDb = null;
        niDb = null;



        try {
            // Only the field for the session's group is decoded from its JSON column; the other
            // four stay null.
            switch (sessionManager.getIdRandomizedGroup()) {
                case Constants.TRAFFIC_LIGHT_LABEL:
                    if (productItem.getTll() != null) {
                        tllDb = mapper.readValue(productItem.getTll(), Tll.class);
                    }
                    break;

                case Constants.DAILY_INTAKE_GUIDE:
                    if (productItem.getDigt() != null)
                    digtDb = mapper.readValue(productItem.getDigt(), Digt.class);
                    break;

                case Constants.HEALTH_STAR_RATING:
                    if(productItem.getHsr() != null)
                    hsrDb = mapper.readValue(productItem.getHsr(), Hsr.class);
                    break;
                case Constants.WARNING_LABEL:
                    if(productItem.getWl() != null)
                    wlDb = mapper.readValue(productItem.getWl(), Wl.class);

                    break;
                case Constants.NUTRITION_INFORMATION:
                    if (productItem.getNi() != null)
                    niDb = mapper.readValue(productItem.getNi(), NI.class);
                    break;
            }
        } catch (JsonGenerationException e) {
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs even when decoding threw, in which case readValue assigned nothing and the group's
        // field stays null.
        alternativesListAdapter.addHeaderItem(productItem.getProductName());
        Log.e("TAG", "productITem per 100 ml(): " + productItem.getPer100ml());

        alternativesListAdapter.addAllLabels(digtDb, hsrDb, tllDb, wlDb, niDb, productItem.getPer100ml(),
                productItem.getServingSize());

        // Param order matters: doInBackground passes the food group id as a string first and the
        // product name second to findAlternativeProductsByFoodGroupId.
        new RequestTask().execute(String.valueOf(productItem.foodGroupId), productItem.getProductName());
    }

    /**
     * doInBackground runs on a worker thread and only queries the database; onPreExecute and
     * onPostExecute run on the main thread, where the adapter and the label fields are touched.
     */
    private class RequestTask extends AsyncTask<String, Void, List<ProductItem>> {
        // Taken while the fragment is attached; getActivity() is null once the screen is left.
        private final HostActivity activity = (HostActivity) getActivity();

        /**
         * Shows the activity's progress indicator; onPostExecute hides it before adding rows.
         */
        @Override
        protected void onPreExecute() {
            ((HostActivity)getActivity()).showProgress();
        }

        @Override
        protected List<ProductItem> doInBackground(String... params) {
            return activity.getDatabaseHelperCached().findAlternativeProductsByFoodGroupId(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(List<ProductItem> products) {
            activity.hideProgress();
            // Added before the loop so every alternative follows it, and added even when the query
            // returned no products.
            alternativesListAdapter.addHeaderItem("OTHER CHOICES");
            if (products != null) {
                for (ProductItem product : products) {
                    // Reset per product; each decoded object goes straight to the adapter, so the
                    // fields only hold the latest alternative.
                    tllDb = null;
                    hsrDb = null;
                    digtDb = null;
                    wlDb = null;
                    niDb = null;

                    // The try sits inside the loop, so a decode failure skips only that product
                    // and the loop goes on with the next one.
                    try {
                        switch (sessionManager.getIdRandomizedGroup()) {
                            case Constants.TRAFFIC_LIGHT_LABEL:
                                if (product.getTll() != null) {
                                    tllDb = mapper.readValue(product.getTll(), Tll.class);
                                    // Barcode and title come from the product row, not from the
                                    // JSON, so a later row tap opens this alternative's own
                                    // barcode.
                                    tllDb.setBarcode(product.barcode);
                                    tllDb.setTitle(product.getProductName());
                                    alternativesListAdapter.addAlternativeChoice(tllDb);
                                }
                                break;

                            case Constants.DAILY_INTAKE_GUIDE:
                                if (product.getDigt() != null) {
                                    digtDb = mapper.readValue(product.getDigt(), Digt.class);
                                    digtDb.setBarcode(product.barcode);
                                    digtDb.setTitle(product.getProductName());
                                    alternativesListAdapter.addAlternativeChoice(digtDb);
                                }
                                break;

                            case Constants.HEALTH_STAR_RATING:
                                if (product.getHsr() != null) {
                                    hsrDb = mapper.readValue(product.getHsr(), Hsr.class);
                                    hsrDb.setBarcode(product.barcode);
                                    hsrDb.setTitle(product.getProductName());
                                    alternativesListAdapter.addAlternativeChoice(hsrDb);
                                }
                                break;
                            case Constants.WARNING_LABEL:
                                if (product.getWl() != null) {
                                    wlDb = mapper.readValue(product.getWl(), Wl.class);
                                    wlDb.setBarcode(product.barcode);
                                    wlDb.setTitle(product.getProductName());
                                    // Only warning labels whose color is BAD, NEUTRAL or GOOD are
                                    // added, with their type set to that color; a label with any
                                    // other color is not added.
                                    if (wlDb.getColor() == Constants.BAD) {
                                        wlDb.setType(Constants.BAD);
                                        alternativesListAdapter.addAlternativeChoice(wlDb);
                                    } else if (wlDb.getColor() == Constants.NEUTRAL) {
                                        wlDb.setType(Constants.NEUTRAL);
                                        alternativesListAdapter.addAlternativeChoice(wlDb);
                                    } else if (wlDb.getColor() == Constants.GOOD) {
                                        wlDb.setType(Constants.GOOD);
                                        alternativesListAdapter.addAlternativeChoice(wlDb);
                                    }
                                }
                                break;
                            case Constants.NUTRITION_INFORMATION:
                                if (product.getNi() != null) {
                                    niDb = mapper.readValue(product.getNi(), NI.class);
                                    niDb.setBarcode(product.barcode);
                                    niDb.setTitle(product.getProductName());
                                    // Nutrition information alternatives are always given the
                                    // NEUTRAL type, whatever their values.
                                    niDb.setType(Constants.NEUTRAL);
                                    alternativesListAdapter.addAlternativeChoice(niDb);
                                }
                                break;
                        }
                    } catch (JsonGenerationException e) {
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Also for a null result, so the list shows the header it was given.
            alternativesListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row taps open ChoiceDetailsFragment for the barcode the adapter passes, replacing this
     * screen through the host activity.
     */
    private AlternativesListMainAdapter.AdapterListener adapterListener = new AlternativesListMainAdapter.AdapterListener() {
        @Override
        public void rowClicked(int position, String barcode) {
            Log.e(TAG, "::enclosing_method: " + barcode);
            ChoiceDetailsFragment choiceDetailsFragment = new ChoiceDetailsFragment();
            choiceDetailsFragment.setBarcode(barcode);
            ((HostActivity) getActivity()).replaceFragment(choiceDetailsFragment,"", 0, false);

        }
    };
}
