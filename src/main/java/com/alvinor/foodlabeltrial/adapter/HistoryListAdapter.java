/*
 * Shows past history entries, each row numbered from one and showing its item count and formatted
 * date. The adapter keeps a reference to the same list it hands to ArrayAdapter, so addAll and
 * clear change that list in place and then refresh.
 */
package com.alvinor.foodlabeltrial.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.models.DataHistory;
import com.alvinor.foodlabeltrial.utils.Utils;

import java.util.ArrayList;

public class HistoryListAdapter extends ArrayAdapter<DataHistory> {
    Context context;
    ArrayList<DataHistory> listData;

    public HistoryListAdapter(Context context, int layoutResourceId,
                              ArrayList<DataHistory> list) {
        super(context, layoutResourceId, list);
        this.context = context;
        this.listData = list;
    }

    /**
     * Appends to the held list; if the list is null, nothing is added and no refresh is sent.
     */
    public void addAll(ArrayList<DataHistory> allItems){
        if (listData!=null){
            listData.addAll(allItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear(){
        if (listData!=null){
            listData.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount(){
        // A null list counts as empty, so the adapter reports zero rows.
        return (listData==null || listData.isEmpty())?0:listData.size();
    }

    @Override
    public boolean isEmpty() {
        return (listData==null || listData.isEmpty());
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("v", "view makes");
        View row = convertView;
        // Inflates a row only when there is no recycled view to reuse.
        if (row == null) {
            LayoutInflater lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = lInflater.inflate(R.layout.list_history_item,null);
        }
        TextView listHistoryIncrement = (TextView) row.findViewById(R.id.listHistoryIncrement);
        TextView listHistoryItemCount = (TextView) row.findViewById(R.id.listHistoryItemCount);
        TextView listHistoryItemDate = (TextView) row.findViewById(R.id.listHistoryItemDate);

        // Numbers rows from one, so position 0 shows as 1 and position 4 as 5.
        listHistoryIncrement.setText(Integer.toString(position + 1));
        listHistoryItemCount.setText(Integer.toString(listData.get(position).getItemsCount()));
        listHistoryItemDate.setText(Utils.getDate(listData.get(position).getDate()));

        return row;
    }


}
