/*
 * Shows products split by separator rows; going by the casts made on them, rows after the last
 * separator are receipt images and the rest are purchased products. Callers add items and
 * separators in display order, and each separator's position goes into a sorted set that decides
 * the row type. In edit mode a row's delete button asks the listener to delete the record, then
 * removes the row and moves the last separator so positions stay right. Tapping an image row opens
 * its receipt in HostActivity.
 */
package com.alvinor.foodlabeltrial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.fragments.ReceiptImageFragment;
import com.alvinor.foodlabeltrial.interfaces.OnDeleteItemActionListener;
import com.alvinor.foodlabeltrial.models.Product;
import com.alvinor.foodlabeltrial.models.PurchasedListImageItem;
import com.alvinor.foodlabeltrial.models.PurchasedProductItem;
import com.alvinor.foodlabeltrial.utils.Log;
import com.alvinor.foodlabeltrial.utils.ui.CustomTextView;

import java.util.ArrayList;
import java.util.TreeSet;

public class SendListAdapter extends BaseAdapter {

    private static String TAG = "com.alvinor.foodswitch.adapter.SendListAdapter";

    OnDeleteItemActionListener deleteItemActionListener;

    public void setOnDeleteItemActionListener(OnDeleteItemActionListener deleteItemActionListener){
        this.deleteItemActionListener = deleteItemActionListener;
    }

    /**
     * Holds the rows in display order; separators are Products like the rest and are told apart
     * only by position.
     */
    private ArrayList<Product> mData = new ArrayList<>();
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<>();   // Positions of the separator rows in the list

    private LayoutInflater mInflater;

    private Context context;
    private boolean editMode;

    private final static int TYPE_ITEM = 0;
    private final static int TYPE_SEPARATOR = 1;
    private final static int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1; // For 2 types: Item and Separator

    public SendListAdapter(Context context) {
        this.context = context;
        editMode=false;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final Product item) { // Adds a new item to the list
        mData.add(item);
        notifyDataSetChanged(); // Update the view
    }

    /**
     * Clears the items and the separator positions; no refresh is triggered.
     */
    public void removeAllItems() {
        mData.clear();
        mSeparatorsSet.clear();
    }

    public void addSeparatorItem(final Product item) { // Adds an item and marks its position as a separator
        mData.add(item);
        // The new item's index is its position, so that index is recorded as a separator.
        mSeparatorsSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) { // Checks if the item selected is a separator. Returns 1 if it is, and a 0 if false
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT; // Returns the number of view types
    }

    @Override
    public int getCount() { // Returns the size of the mData array list to populate views
        return mData.size();
    }

    @Override
    public String getItem(int position) { // Returns the name of the item at the specified position
        // Returns the row's name, not the Product itself.
        return mData.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {  // Implementation of ViewHolder design pattern
        public LinearLayout itemLayout;
        public CustomTextView textView;
        public ImageButton btnDeleteProduct;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused: each call inflates a new view for its type and builds a new
        // holder, so a recycled view never carries the wrong type.
        ViewHolder holder = new ViewHolder();
        int type = getItemViewType(position); // Indicates if separator or item type returned
        System.out.println("getView " + position + " " + convertView
                + " type = " + type);
        switch (type) { // Returns a 1 or 0 if it is a separator or an item
            case TYPE_ITEM:
                convertView = mInflater.inflate(R.layout.item_list_products,
                        null);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.textView = (CustomTextView) convertView.findViewById(R.id.txtProductItem);
                holder.btnDeleteProduct = (ImageButton) convertView.findViewById(R.id.btnDeleteProduct);
                if (editMode) {
                    holder.btnDeleteProduct.setVisibility(View.VISIBLE);
                    // The handler keeps the position bound here. The refresh after a removal
                    // builds every row again, so later clicks use current positions.
                    holder.btnDeleteProduct.setOnClickListener(new View.OnClickListener() { // Set listener on each item of List
                        @Override
                        public void onClick(View view) {
                            removeItem(position);
                        }
                    });
                }
                // Needs at least one separator, since last() on an empty set throws; only rows
                // below the last separator open the receipt screen.
                if (position>mSeparatorsSet.last()){
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() { // Set listener on each item of List
                        @Override
                        public void onClick(View view) {
                            // The context must be a HostActivity; the fragment is opened with this
                            // image's id under the key image_id.
                            ReceiptImageFragment receiptImageFragment = new ReceiptImageFragment();
                            Log.i(TAG, "iteMID: "+((PurchasedListImageItem)mData.get(position)).getId_purchase_list_image()+"   name: "+((PurchasedListImageItem)mData.get(position)).getImage_name());
                            ((HostActivity) context).replaceFragment(receiptImageFragment, "image_id", ((PurchasedListImageItem) mData.get(position)).getId_purchase_list_image(), true);

                        }
                    });
                }
                break;
            case TYPE_SEPARATOR:                              // Separator row
                convertView = mInflater.inflate(R.layout.item2, null);
                holder.textView = (CustomTextView) convertView.findViewById(R.id.textSeparator);
                break;
        }
        convertView.setTag(holder);
        holder.textView.setText(mData.get(position).getName());

        return convertView;
    }

    /**
     * Deletes the record through the listener, then drops the row and adds the last separator back
     * at its new position. The delete listener must be set before edit mode is used.
     */
    private void removeItem(int deletePosition) {
        int currentPositionSecondSeparator = mSeparatorsSet.last();
        mSeparatorsSet.remove(mSeparatorsSet.last());

        if (currentPositionSecondSeparator == mSeparatorsSet.first()){
            deleteItemActionListener.deleteProduct(((PurchasedProductItem)mData.get(deletePosition)).getId_purchased_product());
            mSeparatorsSet.add(1);
        }
        else if (deletePosition>currentPositionSecondSeparator){
            deleteItemActionListener.deletePurchasedListImage(((PurchasedListImageItem)mData.get(deletePosition)).getId_purchase_list_image());
            mSeparatorsSet.add(currentPositionSecondSeparator);
        }
        else {
            // A product row above the separator moves the separator up one: with separators {0,
            // 4}, deleting position 2 adds 3, which matches where that row lands once the entry is
            // removed below.
            deleteItemActionListener.deleteProduct(((PurchasedProductItem)mData.get(deletePosition)).getId_purchased_product());
            mSeparatorsSet.add(currentPositionSecondSeparator-1);
        }

        // The entry is removed only after the listener has read its id, because the id comes from
        // this same entry.
        mData.remove(deletePosition);
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

}
