/*
 * Binds one Hsr item into a compact list row showing its title and a star rating taken from its
 * score. getRowView inflates item_hsr, or reuses a recycled view tagged with an HsrTag, then sets
 * a click handler that reports type 0 and the item's barcode to the AdapterListener.
 * setAdapterListener must therefore run before any click, and isMl and servingSize are only stored
 * and returned.
 */
package com.alvinor.foodlabeltrial.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.adapter.AlternativesListMainAdapter;
import com.alvinor.foodlabeltrial.beans.Hsr;
import com.alvinor.foodlabeltrial.utils.ui.AdapterStarRating;

public class HsrRow implements Row {

	private Hsr hsr;
	private LayoutInflater inflater;
	private int isMl;
	private double servingSize;
	private AlternativesListMainAdapter.AdapterListener adapterListener;

	public HsrRow(LayoutInflater inflater, Hsr hsr) {
		this.inflater = inflater;
		this.hsr = hsr;
	}
	
    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        HsrTag tag;
        // Only a view already tagged HsrTag is reused; others come from different row types and
        // are inflated anew.
        if(null == convertView || !(convertView.getTag() instanceof HsrTag)) {
            tag = new HsrTag();
            convertView = inflater.inflate(R.layout.item_hsr, null);

            tag.layout_hsr = (RelativeLayout) convertView.findViewById(R.id.layout_hsr);
            tag.title = (TextView) convertView.findViewById(R.id.item_hsr_title);
            tag.viewHsr = (AdapterStarRating) convertView.findViewById(R.id.adapterHsr);

            convertView.setTag(tag);
        } else {
            tag = (HsrTag)convertView.getTag();
        }

        if (tag!=null){
            // When the title view is missing or the row has no Hsr, nothing is bound and the view
            // is returned as it was.
            if ((null!=tag.title)&&(null!=hsr)){
                tag.title.setText(hsr.getTitle());
              
                tag.viewHsr.setRating(Float.valueOf(hsr.getScore()));

                // Setting the listener on every bind replaces any handler a recycled view kept
                // from its previous row.
                tag.layout_hsr.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						adapterListener.rowClicked(0, hsr.getBarcode());						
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

	private static class HsrTag {
        public RelativeLayout layout_hsr;
        public TextView title;
        public AdapterStarRating viewHsr;
    }
}
