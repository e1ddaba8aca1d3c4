/*
 * Shows the current purchased list as one list view: a "Products" separator, the list's products,
 * a "Receipt" separator, then its till receipt images, all reloaded from the database helper on
 * every resume. The action bar's right text opens an options dialog. Its buttons open the comment,
 * scan or till receipt screens, or switch the adapter into edit mode. In edit mode the adapter
 * reports deletions through a listener that removes rows from the database. initUI builds the
 * adapter and dialog in onCreateView, so onResume and every listener rely on it having run first.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.adapter.SendListAdapter;
import com.alvinor.foodlabeltrial.interfaces.OnDeleteItemActionListener;
import com.alvinor.foodlabeltrial.models.Product;
import com.alvinor.foodlabeltrial.models.PurchasedListImageItem;
import com.alvinor.foodlabeltrial.models.PurchasedProductItem;
import com.alvinor.foodlabeltrial.net.InsertProductsClient;
import com.alvinor.foodlabeltrial.utils.Log;
import com.alvinor.foodlabeltrial.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class SendListFragment extends Fragment {
	private SendListAdapter mAdapter;
	private ListView plProductList;
	private Dialog optionsDialog;
	InsertProductsClient insertProductsClient;
	SessionManager sessionManager;

	private static String TAG = "com.alvinor.foodswitch.fragments.SendListFragment";

	/**
	 * Replaced on every resume by whatever the database helper returns for the current list id;
	 * the null checks in onResume guard against that result being null.
	 */
	List<PurchasedProductItem> productItems = new ArrayList<PurchasedProductItem>();
	List<PurchasedListImageItem> listImageItems = new ArrayList<PurchasedListImageItem>();

	public SendListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_send_list, container, false);
		sessionManager = ((HostActivity) getActivity()).getUserSessionManager();
		initUI(rootView);
		return rootView;
	}

	/**
	 * Builds the list adapter and the options dialog once per view creation; all five dialog
	 * buttons share optionsClickListener, which tells them apart by view id.
	 */
	private void initUI(View rootView) {

		plProductList = (ListView) rootView.findViewById(R.id.plProductList);

		insertProductsClient = InsertProductsClient.getInstance();

		mAdapter = new SendListAdapter(getActivity());
		// The delete listener is set before the adapter is attached, so deletions made in the
		// adapter's rows reach the database.
		mAdapter.setOnDeleteItemActionListener(deleteItemActionListener);
		plProductList.setAdapter(mAdapter);

		optionsDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		optionsDialog.setContentView(R.layout.popup_options);
		// Tapping outside closes the dialog with no action, the same as Cancel.
		optionsDialog.setCanceledOnTouchOutside(true);

		optionsDialog.findViewById(R.id.btn_send_purchased_list).setOnClickListener(optionsClickListener);
		optionsDialog.findViewById(R.id.btn_add_product_to_list).setOnClickListener(optionsClickListener);
		optionsDialog.findViewById(R.id.btn_delete_from_list).setOnClickListener(optionsClickListener);
		optionsDialog.findViewById(R.id.btn_add_till_receipt).setOnClickListener(optionsClickListener);
		optionsDialog.findViewById(R.id.btn_cancel).setOnClickListener(optionsClickListener);
	}

	private View.OnClickListener optionsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked button's id; an id not listed here does nothing.
			switch (v.getId()) {
				case R.id.btn_send_purchased_list:
					optionsDialog.dismiss();
					int idPurchasedList = HostActivity.getPurchasedListId();
					// Images are read again from the database rather than taken from
					// listImageItems, so sending needs at least one stored till receipt image;
					// with none, the host shows its no-images dialog instead of opening
					// CommentFragment.
					List<PurchasedListImageItem> imageItems = HostActivity.getDatabaseHelperBasic().selectPurchasedListImages(idPurchasedList);
					if (imageItems == null || imageItems.size() == 0)
						((HostActivity) getActivity()).showDialogNoImages();
					else
						((HostActivity) getActivity()).replaceFragment(new CommentFragment(), "", 0, false);
					break;
				case R.id.btn_add_product_to_list:
					optionsDialog.dismiss();
					((HostActivity) getActivity()).setActiveTab(1);
					((HostActivity) getActivity()).replaceFragment(new CameraScanFragment(), "scan_type", CameraScanFragment.SCAN_ADD_TO_LIST, true);
					break;
				case R.id.btn_delete_from_list:
					// Edit mode swaps the right action bar text to "Done" with its own handler;
					// pressing Done leaves edit mode and restores "More" with clickListener, so
					// the next tap opens the dialog again.
					mAdapter.setEditMode(true);
					((HostActivity) getActivity()).getActionbar_right_text().setText("Done");
					((HostActivity) getActivity()).getActionbar_right_text().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mAdapter.setEditMode(false);
							((HostActivity) getActivity()).getActionbar_right_text().setText("More");
							((HostActivity) getActivity()).getActionbar_right_text().setOnClickListener(clickListener);
							optionsDialog.dismiss();
						}
					});
					optionsDialog.dismiss();
					break;
				case R.id.btn_add_till_receipt:
					optionsDialog.dismiss();
					((HostActivity) getActivity()).replaceFragment(new TillReceiptFragment(), "", 0, false);
					break;
				case R.id.btn_cancel:
					optionsDialog.dismiss();
					break;
			}
		}
	};

	/**
	 * Called by the adapter when a row is deleted in edit mode; only the database row is removed
	 * here, and the list shown is rebuilt from the database on the next resume.
	 */
	private OnDeleteItemActionListener deleteItemActionListener = new OnDeleteItemActionListener() {
		public void deletePurchasedListImage(int idItem) {
			HostActivity.getDatabaseHelperBasic().deleteItemPurchasedListImage(idItem);
		}

		public void deleteProduct(int idItem) {
			HostActivity.getDatabaseHelperBasic().deleteItemPurchasedProduct(idItem);
		}
	};

	/**
	 * Attached to the "More" text by initActionBar and re-attached after editing ends; it only
	 * opens the options dialog.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			optionsDialog.show();
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		((HostActivity) getActivity()).getTabsLayout().setVisibility(View.VISIBLE);
		Product productSeparator = new Product();
		productSeparator.setName("Products");
		// The action bar belongs to the host and is shared with other fragments, so it is reset
		// each time this screen becomes visible, which also brings back "More" if the text was
		// left as "Done".
		initActionBar();
		((HostActivity) getActivity()).setActiveTab(2);
		// Clearing first keeps repeated resumes from adding the same rows twice.
		mAdapter.removeAllItems();
		mAdapter.addSeparatorItem(productSeparator);
		int idPurchasedList = HostActivity.getPurchasedListId();
		Log.i(TAG, "idPurchasedList send list Fragment : " + idPurchasedList);
		if (productItems != null) productItems.clear();
		if (listImageItems != null) listImageItems.clear();
		productItems = HostActivity.getDatabaseHelperBasic().selectPurchasedListProducts(idPurchasedList);
		listImageItems = HostActivity.getDatabaseHelperBasic().selectPurchasedListImages(idPurchasedList);
		if (productItems != null) {
			for (PurchasedProductItem productItem : productItems) {
				Log.i(TAG, "id purchased Product : " + productItem.getId_purchased_product());
				// A product with an empty name is shown by its barcode: name "" and barcode "123"
				// gives the label "123".
				if (productItem.getProduct_name().equalsIgnoreCase("")) {
					productItem.setName(productItem.getProduct_barcode());
				} else {
					productItem.setName(productItem.getProduct_name());
				}
				mAdapter.addItem(productItem);
			}
		}
		Product receiptSeparator = new Product();
		receiptSeparator.setName("Receipt");
		mAdapter.addSeparatorItem(receiptSeparator);
		if (listImageItems != null) {
			// Images are numbered from 1 in query order, so three images become "Till Recipt Image
			// 1", "Till Recipt Image 2" and "Till Recipt Image 3".
			int counter = 0;
			for (PurchasedListImageItem imageItem : listImageItems) {
				Log.i(TAG, "id tillREcipt image : " + imageItem.getId_purchase_list_image());
				counter++;
				imageItem.setName("Till Recipt Image " + counter);
				mAdapter.addItem(imageItem);
			}
		}
		// Called once after all separators and items are added, so the list view redraws with the
		// full set.
		mAdapter.notifyDataSetChanged();
	}

	private void initActionBar() {
		((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.very_dark_cyan));
		((HostActivity) getActivity()).getActionbar_title().setText("Purchased List");
		((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(View.VISIBLE);
		((HostActivity) getActivity()).getActionbar_left_btn().setImageDrawable(getResources().getDrawable(R.drawable.navigation_icon));
		((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
		((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.GONE);
		((HostActivity) getActivity()).getActionbar_right_text().setVisibility(View.VISIBLE);
		((HostActivity) getActivity()).getActionbar_right_text().setText("More");
		((HostActivity) getActivity()).getActionbar_right_text().setOnClickListener(clickListener);
		((HostActivity) getActivity()).getActionbar_left_btn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HostActivity) getActivity()).showQuickActionDialog();
			}
		});
	}
}
