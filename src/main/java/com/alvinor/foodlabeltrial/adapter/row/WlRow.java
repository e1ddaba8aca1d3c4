/*
 * Binds a Wl record into a compact list row with its title and a coloured verdict badge, and
 * forwards taps on the row to an AdapterListener. getRowView reuses a view tagged with a WlTag, or
 * inflates health_view and caches its layout, title and badge views. Binding is skipped when the
 * title view or the record is null.
 */
package com.alvinor.foodlabeltrial.adapter.row;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.adapter.AlternativesListMainAdapter;
import com.alvinor.foodlabeltrial.beans.Wl;
import com.alvinor.foodlabeltrial.utils.Constants;

public class WlRow implements Row {
	private LayoutInflater inflater;
	private Wl wl;
	private int isMl;
	private double servingSize;
	private AlternativesListMainAdapter.AdapterListener adapterListener;
	
	public WlRow(LayoutInflater inflater, Wl wl) {
		this.inflater = inflater;
		this.wl = wl;
	}
	@Override
	public View getRowView(int section, int row, View rowView, ViewGroup parent) {
		WlTag tagWl;

		// Only a view already tagged with this holder type is reused; a null view or one built by
		// another row type is inflated afresh.
		if (rowView != null && rowView.getTag() instanceof WlTag)	  {
			tagWl = (WlTag) rowView.getTag();
		} else {
			tagWl = new WlTag();
			rowView = inflater.inflate(R.layout.health_view, null);
			tagWl.layout_wl = (RelativeLayout) rowView.findViewById(R.id.layout_wl);
			tagWl.title = (TextView) rowView.findViewById(R.id.item_wl_title);
			tagWl.viewHealthy = (TextView) rowView.findViewById(R.id.viewHealty);
			rowView.setTag(tagWl);
		}
		if (tagWl != null && tagWl.title != null && wl != null) {	
			tagWl.title.setText(wl.getTitle());
			
			// GOOD and BAD show a green or red badge with text, and NEUTRAL shows a grey badge
			// whose text is a run of spaces. A type matching none of the three leaves the badge as
			// the reused view had it.
			if (wl.getType() == Constants.GOOD) {
				tagWl.viewHealthy.setVisibility(View.VISIBLE);
				tagWl.viewHealthy.setBackgroundColor(Color.rgb(0, 255, 0));
				tagWl.viewHealthy.setText("HEALTHY CHOICE");
			} else if (wl.getType() == Constants.BAD) {
				tagWl.viewHealthy.setVisibility(View.VISIBLE);
				tagWl.viewHealthy.setBackgroundColor(Color.rgb(255, 0, 0));
				tagWl.viewHealthy.setText("UNHEALTHY CHOICE");
			} else if (wl.getType() == Constants.NEUTRAL) {
				tagWl.viewHealthy.setVisibility(View.VISIBLE);
				tagWl.viewHealthy.setBackgroundColor(Color.rgb(214, 214, 214));
				tagWl.viewHealthy.setText("                ");
			}
			
			// The listener is replaced on every bind so a recycled view reports this record's
			// barcode. It passes 1 as the first argument, where TllRow passes 0. It reads
			// adapterListener only at tap time, so setAdapterListener must be called first.
			tagWl.layout_wl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					adapterListener.rowClicked(1, wl.getBarcode());
				}
			});
		}
		return rowView;
	}
	public void setAdapterListener(AlternativesListMainAdapter.AdapterListener adapterListener) {
		this.adapterListener = adapterListener;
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
	private static class WlTag {
		public RelativeLayout layout_wl;
		public TextView title;
		public TextView viewHealthy;
	}
}
