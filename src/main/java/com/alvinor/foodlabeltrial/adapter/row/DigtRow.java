/*
 * Binds one Digt item into a list row. getRowView inflates item_digt, or reuses a recycled view
 * whose tag is a DigtTag, then fills the title, the five circle values of an AdapterDig view and a
 * click handler. The click reports type 0 and the item's barcode to the AdapterListener given
 * through setAdapterListener, so that setter must run before the row can be clicked. isMl and
 * servingSize are only stored and returned; getRowView does not read them.
 */
package com.alvinor.foodlabeltrial.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.adapter.AlternativesListMainAdapter;
import com.alvinor.foodlabeltrial.beans.Digt;
import com.alvinor.foodlabeltrial.utils.ui.AdapterDig;

public class DigtRow implements Row {

	private Digt digt;
	private LayoutInflater inflater;
	private int isMl;
	private double servingSize;
	private AlternativesListMainAdapter.AdapterListener adapterListener;

	public DigtRow(LayoutInflater inflater, Digt digt) {
		this.inflater = inflater;
		this.digt = digt;
	}
	
	public void setAdapterListener(AlternativesListMainAdapter.AdapterListener mListener) {
		this.adapterListener = mListener;
	}
	
    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        DigtTag tag;
        // A view with another tag type comes from a different row class, so it is inflated anew
        // rather than cast to DigtTag.
        if(null == convertView || !(convertView.getTag() instanceof DigtTag)) {
            tag = new DigtTag();
            convertView = inflater.inflate(R.layout.item_digt, null);

            tag.layout_digt = (RelativeLayout) convertView.findViewById(R.id.layout_digt);
            tag.title = (TextView) convertView.findViewById(R.id.item_digt_title);
            tag.viewDig = (AdapterDig) convertView.findViewById(R.id.adapterDig);

            convertView.setTag(tag);
        } else {
            tag = (DigtTag)convertView.getTag();
        }

        if (tag!=null){
            if ((null!=tag.title)&&(null!=digt)){
                tag.title.setText(digt.getTitle());
                
                // Each portion becomes text by appending an empty string; circles 1 to 5 take
                // energy, fat, saturated fat, sugar and sodium in that order.
                tag.viewDig.setValueCircle1(digt.getEnergy().getPortion()+"");
                tag.viewDig.setValueCircle2(digt.getFat().getPortion()+"");
                tag.viewDig.setValueCircle3(digt.getSaturatedFat().getPortion()+"");
                tag.viewDig.setValueCircle4(digt.getSugar().getPortion()+"");
                tag.viewDig.setValueCircle5(digt.getSodium().getPortion() + "");
                
                // The listener is set again on every bind so that a recycled view reports this
                // row's barcode, not the one it showed before.
                tag.layout_digt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						adapterListener.rowClicked(0, digt.getBarcode());						
					}
				});
            }
        }

        return convertView;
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
	

    private static class DigtTag {
        public RelativeLayout layout_digt;
        public TextView title;
        public AdapterDig viewDig;

    }
}
