/*
 * Lists product names as plain rows and, in edit mode, shows a delete button on each row that
 * removes that name. The list given to the constructor is used both to display and to remove, so
 * deletions change the caller's list.
 */
package com.alvinor.foodlabeltrial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.utils.ui.CustomTextView;

import java.util.ArrayList;

public class PurchasedListAdapter extends ArrayAdapter<String> {
    private ArrayList<String> data;
    private View.OnClickListener onClickListener;
    private LayoutInflater inflater;
    private boolean editMode;
    private int deletePosition;

    public PurchasedListAdapter(Context context, int resource, ArrayList<String> data) {
        super(context, R.layout.item_list_products, data);
        editMode = false;
        //create inflator for row separated view
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.data = data;
        // One listener serves every delete button. It reads the row position from the button's
        // tag, which getView sets, so each button removes the row it was bound to.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int deletePosition = (int) v.getTag();
                removeItem(deletePosition);
            }
        };
    }

    @Override
    public int getCount(){
        return data.isEmpty()?0:data.size();
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so a view that shows the delete button is never
        // reused for a row outside edit mode.
        View row = inflater.inflate(R.layout.item_list_products, parent, false);

        CustomTextView txtProductItem = (CustomTextView) row.findViewById(R.id.txtProductItem);
        txtProductItem.setText(data.get(position).toString());

        // Outside edit mode the button is left as the layout defines it, with no tag or listener.
        if (editMode) {
            deletePosition = position;
            ImageButton btnDeleteProduct = (ImageButton) row.findViewById(R.id.btnDeleteProduct);
            btnDeleteProduct.setVisibility(View.VISIBLE);
            btnDeleteProduct.setTag(position);
            btnDeleteProduct.setOnClickListener(onClickListener);
    }
        return row;
    }

    private void removeItem(int deletePosition) {
        data.remove(deletePosition);
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * The refresh makes every visible row rebuild, with or without its delete button.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
}
