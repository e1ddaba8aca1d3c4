/*
 * Binds a Tll record into a compact list row that shows its title and five coloured circles, and
 * forwards taps on the row to an AdapterListener. getRowView reuses a view whose tag is a TllTag,
 * or inflates item_tll and caches its layout, title and circle view. Binding is skipped when the
 * title view or the record is null.
 */
package com.alvinor.foodlabeltrial.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.adapter.AlternativesListMainAdapter;
import com.alvinor.foodlabeltrial.beans.Tll;
import com.alvinor.foodlabeltrial.utils.ui.AdapterTrafficLight;
import com.alvinor.foodlabeltrial.utils.ui.TrafficLight;

public class TllRow implements Row {
	private LayoutInflater inflater;
	private Tll tll;
	private int isMl;
	private double servingSize;
	private AlternativesListMainAdapter.AdapterListener adapterListener;

	public TllRow(LayoutInflater inflater, Tll tll) {
		this.inflater = inflater;
		this.tll = tll;
	}
	@Override
	public View getRowView(int section, int row, View rowView, ViewGroup parent) {
		TllTag tagTll;

		// Only a view already tagged with this holder type is reused; a null view or one built by
		// another row type is inflated afresh.
		if (rowView != null && rowView.getTag() instanceof TllTag)	  {
			tagTll = (TllTag) rowView.getTag();
		} else {
			tagTll = new TllTag();
			rowView = inflater.inflate(R.layout.item_tll, null);
			tagTll.layout_tll = (RelativeLayout) rowView.findViewById(R.id.layout_tll);
			tagTll.title = (TextView) rowView.findViewById(R.id.item_tll_title);
			tagTll.viewTll = (AdapterTrafficLight) rowView.findViewById(R.id.adapterTll);
			rowView.setTag(tagTll);
		}
		if (tagTll != null && tagTll.title != null && tll != null) {	
			tagTll.title.setText(tll.getTitle());
			// Circle 1 is always white; circles 2 to 5 take the fat, saturated fat, sugar and
			// sodium colours, in that order.
			tagTll.viewTll.setColorCircle1(TrafficLight.COLOR_WHITE);
			tagTll.viewTll.setColorCircle2(tll.getFat().getColor());
			tagTll.viewTll.setColorCircle3(tll.getSaturatedFat().getColor());
			tagTll.viewTll.setColorCircle4(tll.getSugar().getColor());
			tagTll.viewTll.setColorCircle5(tll.getSodium().getColor());
			
			
			// The listener is replaced on every bind so a recycled view reports this record's
			// barcode. It reads adapterListener only at tap time, so setAdapterListener must be
			// called before the user taps. It passes 0 as the first argument, where WlRow passes
			// 1.
			tagTll.layout_tll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					adapterListener.rowClicked(0, tll.getBarcode());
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
	private static class TllTag {
		public RelativeLayout layout_tll;
		public TextView title;
		public AdapterTrafficLight viewTll;
	}
}
