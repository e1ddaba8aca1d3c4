/*
 * Shows the trial label for one product: the host gives a barcode, and each time the fragment
 * starts it looks the product up in the host's cached database and fills a header list with it.
 * The user's randomized group, read from the session manager, picks the one label column to
 * decode. That column is parsed with a shared Jackson mapper into its bean, and the unused label
 * slots stay null. The adapter then gets the product name as a header and all five label slots.
 * setBarcode should run before onStart, because onStart reads the stored barcode.
 */
package com.alvinor.foodlabeltrial.fragments;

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
import com.alvinor.foodlabeltrial.adapter.row.Row;
import com.alvinor.foodlabeltrial.beans.Digt;
import com.alvinor.foodlabeltrial.beans.Hsr;
import com.alvinor.foodlabeltrial.beans.NI;
import com.alvinor.foodlabeltrial.beans.Tll;
import com.alvinor.foodlabeltrial.beans.Wl;
import com.alvinor.foodlabeltrial.models.ProductItem;
import com.alvinor.foodlabeltrial.utils.Constants;
import com.alvinor.foodlabeltrial.utils.Log;
import com.alvinor.foodlabeltrial.utils.ui.HeaderListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChoiceDetailsFragment extends Fragment {

    private static final String TAG = "com.alvinor.foodswitch.fragments.ChoiceDetailsFragment";
    private HeaderListView list_choices_labels;
    private AlternativesListMainAdapter alternativesListAdapter;

    /**
     * Shared by every populateLabel call. onCreateView sets it to skip JSON fields that have no
     * matching bean property instead of failing the parse.
     */
    ObjectMapper mapper = new ObjectMapper();
    /**
     * Starts as an empty string, so onStart never passes null to the lookup before setBarcode has
     * run.
     */
    private String barcode = "";

    @Override

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_choice_details, container, false);

        // Runs on each view creation, before onStart first parses anything.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        initUI(rootView);

        return rootView;
    }

    private void initUI(View rootView) {
        list_choices_labels = (HeaderListView) rootView.findViewById(R.id.list);
        // A new, empty adapter is made with each view, so a recreated view starts with no rows.
        alternativesListAdapter = new AlternativesListMainAdapter(getActivity());
        list_choices_labels.setAdapter(alternativesListAdapter);
    }

    @Override
    public void onResume() {

        super.onResume();

        ((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads from the stored barcode each time the fragment becomes visible again, so the
        // label follows the current database contents.
        updateLabelsView(barcode);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     * Public, so the host can refresh for any barcode. It does not store that barcode, so a later
     * onStart goes back to the one given to setBarcode.
     */
    public void updateLabelsView(String barcode) {

        Log.i(TAG, "::updateLabelsView: " + barcode);

        ProductItem productItem = ((HostActivity) getActivity()).getDatabaseHelperCached().findProductsForBarcode(barcode);

        populateLabel(productItem);
    }

    /**
     * Decodes at most one label bean from the product's JSON columns, then rebuilds the adapter's
     * rows from it.
     */
    private void populateLabel(final ProductItem productItem) {

        Tll tllDb = null;
        Hsr hsrDb = null;
        Digt digtDb = null;
        Wl wlDb = null;
        NI niDb = null;
        try {

            // The group id selects exactly one column. A group that matches no case, or a null
            // column, leaves every bean null, so the adapter gets no decoded label.
            switch (((HostActivity) getActivity()).getUserSessionManager().getIdRandomizedGroup()) {
                case Constants.TRAFFIC_LIGHT_LABEL:
                    if (productItem.getTll() != null) {
                        tllDb = mapper.readValue(productItem.getTll(), Tll.class);
                    }
                    break;
                case Constants.DAILY_INTAKE_GUIDE:
                    if (productItem.getDigt() != null) {
                        digtDb = mapper.readValue(productItem.getDigt(), Digt.class);
                    }
                    break;
                case Constants.HEALTH_STAR_RATING:
                    if (productItem.getHsr() != null) {
                        hsrDb = mapper.readValue(productItem.getHsr(), Hsr.class);
                    }
                    break;
                case Constants.WARNING_LABEL:
                    if (productItem.getWl() != null) {
                        wlDb = mapper.readValue(productItem.getWl(), Wl.class);
                    }
                    break;
                case Constants.NUTRITION_INFORMATION:
                    if (productItem.getNi() != null) {
                        niDb = mapper.readValue(productItem.getNi(), NI.class);
                    }
            }

        } catch (JsonGenerationException e) {
        } catch (JsonParseException e) {
            // Parse and mapping errors are only printed. The list below is still rebuilt, with
            // that bean left null.
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Emptied first, since onStart runs this again for the same list when the screen returns.
        alternativesListAdapter.setValues(new SparseArray<List<Row>>(), new ArrayList<Row>());
        // The header row is added before the label rows, so the product name sits above them.
        alternativesListAdapter.addHeaderItem(productItem.getProductName());
        alternativesListAdapter.addAllLabels(digtDb, hsrDb, tllDb, wlDb, niDb, productItem.getPer100ml(), productItem.getServingSize());
        // Without this call the list would keep showing the rows it had before the reset above.
        alternativesListAdapter.notifyDataSetChanged();
    }

}
