/*
 * Shows the products and till-receipt images stored for one purchased list. The list id comes from
 * saved state in onCreateView and from the fragment arguments in onStart; onStart runs later, so
 * the arguments win when both exist. Each onResume rebuilds the adapter from scratch, all read
 * from the shared database helper by that id. It adds a "Products" separator, one row per
 * purchased product, a "Receipt" separator and one numbered row per image. The id is also used as
 * the action bar title and is kept in onSaveInstanceState.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.adapter.SendListAdapter;
import com.alvinor.foodlabeltrial.models.Product;
import com.alvinor.foodlabeltrial.models.PurchasedListImageItem;
import com.alvinor.foodlabeltrial.models.PurchasedProductItem;
import com.alvinor.foodlabeltrial.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ListProductsItemFragment extends Fragment{

	private static String TAG = "com.alvinor.foodswitch.fragments.ListProductsItemFragment";
	public static final String ARG_PRODUCTS_LIST_ID = "products_list_id";
	public static final int PRODUCTS_LIST_ID = 0;
	private ListView plProductList;
	private SendListAdapter mAdapter;
	List<PurchasedProductItem> productItems = new ArrayList<PurchasedProductItem>();
	List<PurchasedListImageItem> listImageItems = new ArrayList<PurchasedListImageItem>();
	/**
	 * Stays -1 until saved state or arguments supply an id; if neither does, both queries and the
	 * title use -1.
	 */
	private int mCurrentProductsListID = -1;

	public ListProductsItemFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Restores the id kept by onSaveInstanceState; onStart may overwrite it afterwards from
		// the arguments.
		if (savedInstanceState != null) {
			mCurrentProductsListID = savedInstanceState
					.getInt(ARG_PRODUCTS_LIST_ID);
		}
		View rootView = inflater.inflate(R.layout.fragment_send_list, container,
				false);
		initUI(rootView);
		return rootView;
	}
	@Override
	public void onStart() {
		super.onStart();
		Bundle args = getArguments();
		// When arguments exist but lack the key, Bundle.getInt returns 0, so the id becomes 0
		// rather than staying -1.
		if (args != null) {
			setmCurrentProductsListID(args
					.getInt(ARG_PRODUCTS_LIST_ID));
		}
	}

    private void initUI(View rootView){
        plProductList = (ListView) rootView.findViewById(R.id.plProductList);
        mAdapter = new SendListAdapter(getActivity());
        plProductList.setAdapter(mAdapter);
    }

	@Override
	public void onResume() {
		super.onResume();
		((HostActivity)getActivity()).getTabsLayout().setVisibility(View.GONE);

		Product product = new Product();
		product.setName("Products");
        // Emptying the adapter first stops repeated resumes from stacking duplicate rows; the
        // separator added next then heads the list.
        mAdapter.removeAllItems();
		mAdapter.addSeparatorItem(product);

		int idPurchasedList = mCurrentProductsListID;
		// The old lists are emptied and then replaced by fresh query results; the null checks here
		// and before both loops cover a query that yields null.
		if (productItems != null) {
			productItems.clear();
		}
		if (listImageItems != null) {
			listImageItems.clear();
		}

		productItems = HostActivity.getDatabaseHelperBasic()
				.selectPurchasedListProducts(idPurchasedList);
		listImageItems = HostActivity.getDatabaseHelperBasic()
				.selectPurchasedListImages(idPurchasedList);

		if (productItems != null) {
			for (PurchasedProductItem productItem : productItems) {

				Log.i(TAG, "id purchased Product : "
						+ productItem.getId_purchased_product());
				// A row whose stored name is empty is listed under its barcode string instead, so
				// no product row appears blank.
				if (productItem.getProduct_name().equalsIgnoreCase("")) {
					productItem.setName(productItem.getProduct_barcode());
				}else{
					productItem.setName(productItem.getProduct_name());
				}
				mAdapter.addItem(productItem);
			}
		}

        Product product2 = new Product();
        product2.setName("Receipt");
        mAdapter.addSeparatorItem(product2);

		if (listImageItems != null) {
            // counter is incremented before it is used, so image rows are named from "Till Recipt
            // Image 1" upward, in the order the query returns them.
            int counter = 0;
			for (PurchasedListImageItem imageItem : listImageItems) {
				Log.i(TAG, "id tillREcipt image : "
						+ imageItem.getId_purchase_list_image());
                counter++;
				imageItem.setName("Till Recipt Image "
						+ counter);
				mAdapter.addItem(imageItem);
			}
		}
        // One notify after every row has been added refreshes the list view a single time.
        mAdapter.notifyDataSetChanged();
		initActionBar();
	}


	/**
	 * The title shows the raw list id, for example "42" for id 42. Back calls onBackPressed, and
	 * any exception from that call is ignored.
	 */
	private void initActionBar() {
		((HostActivity) getActivity()).getActionbar_base_layout()
				.setBackgroundColor(
						getResources().getColor(R.color.very_dark_cyan));
		((HostActivity) getActivity()).getActionbar_title().setText(
				String.valueOf(mCurrentProductsListID));
		((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(
				View.GONE);
		((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(
				View.GONE);
		((HostActivity) getActivity()).getActionbar_left_text()
				.setVisibility(View.VISIBLE);
		((HostActivity) getActivity()).getActionbar_right_text().setVisibility(
				View.GONE);
		((HostActivity) getActivity()).getActionbar_left_text().setText("Back");

        ((HostActivity) getActivity()).getActionbar_left_text().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                        }
                    }
                });
	}
	private void setmCurrentProductsListID(int productsListID) {
        mCurrentProductsListID = productsListID;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Saved so that a recreated fragment reloads the same list when onCreateView restores it.
        outState.putInt(ARG_PRODUCTS_LIST_ID, mCurrentProductsListID);
	}

}
