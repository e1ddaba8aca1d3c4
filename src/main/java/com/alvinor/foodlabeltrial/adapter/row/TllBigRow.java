/*
 * Binds one Tll record into a single large traffic-light row for a sectioned list. getRowView
 * either reuses a passed view whose tag is a TllLabelsTag, or inflates tll_big_row and caches its
 * two child views in a new tag. It then writes each nutrient's amount, daily percentage and
 * colour. Serving size and isMl come only from their setters and feed only the closing caption, so
 * they must be set before the row is bound.
 */
package com.alvinor.foodlabeltrial.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.beans.Tll;
import com.alvinor.foodlabeltrial.utils.ui.CustomTextView;
import com.alvinor.foodlabeltrial.utils.ui.TrafficLight;

public class TllBigRow implements Row {
	private LayoutInflater inflater;
	private Tll tllDb;
	private int isMl;
	private double servingSize;
	/**
	 * Holds the tag of the view bound most recently; each getRowView call overwrites it before
	 * use, so it carries nothing from one call to the next.
	 */
	private TllLabelsTag tagTllLabels = null;
		
	public static class TllLabelsTag  {
		public TrafficLight trafficLight;
		public CustomTextView each_serve;
	}


	public TllBigRow(LayoutInflater inflater, Tll tllDb) {
		this.inflater = inflater;
		this.tllDb = tllDb;
	}
	@Override
	public View getRowView(int section, int row, View rowView, ViewGroup parent) {
		// A view is reused only when its tag is this row's holder type; views built by other row
		// types carry other tags and get a fresh inflate instead.
		if (rowView != null && rowView.getTag() instanceof TllLabelsTag)	  {
			tagTllLabels = (TllLabelsTag) rowView.getTag();
		} else {
			tagTllLabels = new TllLabelsTag();
			rowView = inflater.inflate(R.layout.tll_big_row, null);
			tagTllLabels.trafficLight = (TrafficLight) rowView.findViewById(R.id.trafficLight);
			tagTllLabels.each_serve = (CustomTextView) rowView.findViewById(R.id.each_serve);
			rowView.setTag(tagTllLabels);
		}
		if (tagTllLabels != null) {	
			if (tagTllLabels.trafficLight != null) {
				//Labels
				tagTllLabels.trafficLight.setEnergyWeight(tllDb.getEnergy().getPortion() + "kJ");
				// Each nutrient gets its portion with a unit and its daily share with a percent
				// sign, so values printing as 2.5 and 4 become "2.5g" and "4%"; the sodium bean
				// fills the salt slots.
				tagTllLabels.trafficLight.setEnergyValue(tllDb.getEnergy().getDaily() + "%");
				tagTllLabels.trafficLight.setFatWeight(tllDb.getFat().getPortion() + "g");
				tagTllLabels.trafficLight.setFatValue(tllDb.getFat().getDaily() + "%");
				tagTllLabels.trafficLight.setSaturatesWeight(tllDb.getSaturatedFat().getPortion() + "g");
				tagTllLabels.trafficLight.setSaturatesValue(tllDb.getSaturatedFat().getDaily() + "%");
				tagTllLabels.trafficLight.setSugarsWeight(tllDb.getSugar().getPortion() + "g");
				tagTllLabels.trafficLight.setSugarsValue(tllDb.getSugar().getDaily() + "%");
				tagTllLabels.trafficLight.setSaltWeight(tllDb.getSodium().getPortion() + "g");
				tagTllLabels.trafficLight.setSaltValue(tllDb.getSodium().getDaily() + "%");
				//Items
				tagTllLabels.trafficLight.setEnergyColor(TrafficLight.COLOR_WHITE);
				tagTllLabels.trafficLight.setFatColor(tllDb.getFat().getColor());
				tagTllLabels.trafficLight.setSaturatesColor(tllDb.getSaturatedFat().getColor());
				tagTllLabels.trafficLight.setSugarsColor(tllDb.getSugar().getColor());
				tagTllLabels.trafficLight.setSaltColor(tllDb.getSodium().getColor());
				
				// Builds the caption from the setter-supplied size: with servingSize 30.0 and isMl
				// 0 it reads "Each serve (30.0 g) contains", and any non-zero isMl gives "mL"
				// instead.
				StringBuilder builder = new StringBuilder();
				builder.append("Each serve (");
				builder.append(getServingSize());
				builder.append(" ");
				builder.append(getIsMl() == 0 ? "g" : "mL");
				builder.append(")");
				builder.append(" contains");
				tagTllLabels.each_serve.setText(builder.toString());
			}
		}
		return rowView;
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
}
