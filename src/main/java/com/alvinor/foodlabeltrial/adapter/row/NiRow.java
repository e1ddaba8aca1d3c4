/*
 * Binds one NI item into a list row showing just its title, inflating ni_health_view or reusing a
 * recycled view tagged with an NiTag. Clicking the row's layout sends type 1 and the item's
 * barcode to the AdapterListener, whereas the Hsr and Digt rows send 0, so setAdapterListener must
 * run before any click. isMl and servingSize are only stored and returned.
 */
package com.alvinor.foodlabeltrial.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.adapter.AlternativesListMainAdapter;
import com.alvinor.foodlabeltrial.beans.NI;

public class NiRow implements Row {

	private NI ni;
	private LayoutInflater inflater;
	private int isMl;
	private double servingSize;
	private AlternativesListMainAdapter.AdapterListener adapterListener;

	public NiRow(LayoutInflater inflater, NI ni) {
		this.inflater = inflater;
		this.ni = ni;
	}
	
    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        NiTag tag;
        // The tag type check keeps views from other row classes from being cast to NiTag.
        if(null == convertView || !(convertView.getTag() instanceof NiTag)) {
            tag = new NiTag();
            convertView = inflater.inflate(R.layout.ni_health_view, null);

            tag.layout_ni = (RelativeLayout) convertView.findViewById(R.id.layout_ni);
            tag.title = (TextView) convertView.findViewById(R.id.item_ni_title);

            convertView.setTag(tag);
        } else {
            tag = (NiTag)convertView.getTag();
        }

        if (tag!=null){
            if ((null!=tag.title)&&(null!=ni)){
                tag.title.setText(ni.getTitle());
              
                // The handler is reattached on each bind so that a recycled view reports this
                // row's barcode.
                tag.layout_ni.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						adapterListener.rowClicked(1, ni.getBarcode());						
					}
				});
            }
        }

        return convertView;
    }

	public void setAdapterListener(AlternativesListMainAdapter.AdapterListener mListener) {
		this.adapterListener = mListener;
	}

	@Override
	public int getIsMl() {
		return isMl;
	}
	@Override
	public void setIsMl(int isMl) {
		this.isMl = isMl;
	}

	@Override
	public double getServingSize() {
		return servingSize;
	}

	@Override
	public void setServingSize(double servingSize) {
		this.servingSize = servingSize;
	}

	private static class NiTag {
        public RelativeLayout layout_ni;
        public TextView title;
        public TextView viewHealthy;

    }
}
