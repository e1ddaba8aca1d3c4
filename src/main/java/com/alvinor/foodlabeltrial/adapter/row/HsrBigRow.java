/*
 * Renders one Hsr record as a large star-rating panel. getRowView inflates hsr_big_row, or reuses
 * a view tagged with an HsrLabelsTag, then pushes the score and four nutrient values into the
 * StarRating view. isMl picks the unit of the per-100 caption, so setIsMl must be called before
 * the row is drawn for the caption to match.
 */
package com.alvinor.foodlabeltrial.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.beans.Hsr;
import com.alvinor.foodlabeltrial.utils.ui.StarRating;

public class HsrBigRow implements Row {

	/**
	 * Holds the tag of the latest getRowView call; each call assigns it before using it.
	 */
	private HsrLabelsTag tagHsrLabel = null; 
	private LayoutInflater inflater;
	private Hsr hsrDb;
	private int isMl;
	private double servingSize;

	public HsrBigRow(LayoutInflater inflater, Hsr hsr) {
		this.inflater = inflater;
		this.hsrDb = hsr;
	}
	
	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent) {
		tagHsrLabel = new HsrLabelsTag();
		if(null == convertView || !(convertView.getTag() instanceof HsrLabelsTag)) {
			convertView = inflater.inflate(R.layout.hsr_big_row, null );
			tagHsrLabel.starRating = (StarRating) convertView.findViewById(R.id.starRating);
			convertView.setTag(tagHsrLabel);		
		} else {
			tagHsrLabel = (HsrLabelsTag)convertView.getTag();
		}
		if ( (tagHsrLabel!=null)&&(tagHsrLabel.starRating!=null) ) {
			tagHsrLabel.starRating.setHealthStar(Float.valueOf(hsrDb.getScore()));
			// Units are appended here: kJ for energy, g for the fat and sugars values, mg for
			// sodium.
			tagHsrLabel.starRating.setValueEnergy(hsrDb.getEnergy()+" kJ");
			tagHsrLabel.starRating.setValueSatFat(hsrDb.getFat()+" g");
			tagHsrLabel.starRating.setValueSugars(hsrDb.getSugars()+" g");
			tagHsrLabel.starRating.setValueSodium(hsrDb.getSodium()+" mg");
			// isMl 0 gives "PER 100g"; any other value, such as 1, gives "PER 100mL".
			tagHsrLabel.starRating.setValuePer("PER 100"+(isMl==0?"g":"mL"));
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
	
	public static class HsrLabelsTag {
		
		public StarRating starRating; 
	}
}
