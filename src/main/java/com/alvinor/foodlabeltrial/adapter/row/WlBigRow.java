/*
 * Binds one Wl record into a full nutrition-information table row, topped by a coloured verdict
 * banner. The constructor fixes the row type, and that type picks the banner. getRowView reuses a
 * view tagged with a HealthyLabelsTag, or inflates lable_table_healty and looks up all its text
 * and border views once. It then fills in the serving details and the per-serve and per-100
 * amounts of energy, protein, fat, saturates, carbohydrate, sugars and sodium. The isMl flag, set
 * through its setter before binding, switches the units between grams and millilitres.
 */
package com.alvinor.foodlabeltrial.adapter.row;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.beans.Per100;
import com.alvinor.foodlabeltrial.beans.PerServe;
import com.alvinor.foodlabeltrial.beans.Wl;
import com.alvinor.foodlabeltrial.utils.Constants;
import com.alvinor.foodlabeltrial.utils.Utils;

public class WlBigRow implements Row {
	private LayoutInflater inflater;
	private Wl wlDb;
	private int isMl;
	private double servingSize;
	/**
	 * Holder for the view being bound; it is reassigned at the start of each getRowView call.
	 */
	private HealthyLabelsTag tagHealthyLabels = null;
    /**
     * Row type matched against Constants.GOOD, NEUTRAL and BAD to choose the banner; the
     * constructor always replaces the -1 start value.
     */
    private int currentTypeRow = -1;
		
	/**
	 * View holder stored as the inflated view's tag, so a recycled view skips the twenty-one
	 * findViewById lookups below.
	 */
	public static class HealthyLabelsTag {		
	    public TextView hPer100GorMl, title, hServingPerPackage, hServingSize,
        hAveEnergyServing, hAveEnergyPer100,  hAveProteinServing, hAveProteinPer100, 
        hAveFatServingTotal, hAveFatPer100Total, hAveFatServingSaturated, 
        hAveFatPer100Saturated, hAveCarbohydrateServing, hAveCarbohydratePer100, 
        hAveCarbohydrateServingSugars, hAveCarbohydratePer100Sugars, hAveSodiumServing, hAveSodiumPer100;
	    public View borderLeft, borderRight, borderTop;
	}
	public WlBigRow(LayoutInflater inflater, Wl wlDb, int typeRow) {
		this.inflater = inflater;
		this.wlDb = wlDb;
        this.currentTypeRow = typeRow;
	}
	@Override
	public View getRowView(int section, int row, View rowView, ViewGroup parent) {		
		// Only a view already tagged with this holder type is reused; anything else, including
		// null, gets a freshly inflated table.
		if (rowView != null && rowView.getTag() instanceof HealthyLabelsTag)	  {
			tagHealthyLabels = (HealthyLabelsTag) rowView.getTag();
		} else {
			rowView = inflater.inflate(R.layout.lable_table_healty, null);
			tagHealthyLabels = new HealthyLabelsTag();
			
			tagHealthyLabels.hPer100GorMl = (TextView) rowView.findViewById(R.id.tv_wl_ni_per_ml_gl);
			tagHealthyLabels.title = (TextView) rowView.findViewById(R.id.title);
			tagHealthyLabels.borderLeft = (View) rowView.findViewById(R.id.borderLeft);
			tagHealthyLabels.borderRight = (View) rowView.findViewById(R.id.borderRight);
			tagHealthyLabels.borderTop = (View) rowView.findViewById(R.id.borderTop);
			tagHealthyLabels.hServingPerPackage = (TextView) rowView.findViewById(R.id.hServingPerPackage);
			tagHealthyLabels.hServingSize = (TextView) rowView.findViewById(R.id.hServingSize);
			tagHealthyLabels.hAveEnergyServing = (TextView) rowView.findViewById(R.id.hAveEnergyServing);
			tagHealthyLabels.hAveEnergyPer100 = (TextView) rowView.findViewById(R.id.hAveEnergyPer100);
			tagHealthyLabels.hAveProteinServing = (TextView) rowView.findViewById(R.id.hAveProteinServing);
			tagHealthyLabels.hAveProteinPer100 = (TextView) rowView.findViewById(R.id.hAveProteinPer100);
			tagHealthyLabels.hAveFatServingTotal = (TextView) rowView.findViewById(R.id.hAveFatServingTotal);
			tagHealthyLabels.hAveFatPer100Total = (TextView) rowView.findViewById(R.id.hAveFatPer100Total);
			tagHealthyLabels.hAveFatServingSaturated = (TextView) rowView.findViewById(R.id.hAveFatServingSaturated);
			tagHealthyLabels.hAveFatPer100Saturated = (TextView) rowView.findViewById(R.id.hAveFatPer100Saturated);
			tagHealthyLabels.hAveCarbohydrateServing = (TextView) rowView.findViewById(R.id.hAveCarbohydrateServing);
			tagHealthyLabels.hAveCarbohydratePer100 = (TextView) rowView.findViewById(R.id.hAveCarbohydratePer100);
			tagHealthyLabels.hAveCarbohydrateServingSugars = (TextView) rowView.findViewById(R.id.hAveCarbohydrateServingSugars);
			tagHealthyLabels.hAveCarbohydratePer100Sugars = (TextView) rowView.findViewById(R.id.hAveCarbohydratePer100Sugars);
			tagHealthyLabels.hAveSodiumServing = (TextView) rowView.findViewById(R.id.hAveSodiumServing);
			tagHealthyLabels.hAveSodiumPer100 = (TextView) rowView.findViewById(R.id.hAveSodiumPer100);
			
			rowView.setTag(tagHealthyLabels);
		}
		if (tagHealthyLabels != null  && wlDb != null) {	
			// GOOD shows the title and three borders in pure green with the healthy text, BAD
			// shows them in pure red with the avoid text, and NEUTRAL hides all four. Visibility
			// is set in every listed case because a recycled view may have been bound under
			// another type. A type that matches none of the cases leaves them as the reused view
			// had them.
			switch (currentTypeRow) {
				case Constants.GOOD:
					tagHealthyLabels.title.setVisibility(View.VISIBLE);
					tagHealthyLabels.borderLeft.setVisibility(View.VISIBLE);
					tagHealthyLabels.borderRight.setVisibility(View.VISIBLE);
					tagHealthyLabels.borderTop.setVisibility(View.VISIBLE);
					tagHealthyLabels.title.setBackgroundColor(Color.rgb(0, 255, 0));
					tagHealthyLabels.title.setText("HEALTHY CHOICE ");
					tagHealthyLabels.borderLeft.setBackgroundColor(Color.rgb(0, 255, 0));
					tagHealthyLabels.borderRight.setBackgroundColor(Color.rgb(0, 255, 0));
					tagHealthyLabels.borderTop.setBackgroundColor(Color.rgb(0, 255, 0));
				break;
				case Constants.NEUTRAL: 
					tagHealthyLabels.title.setVisibility(View.GONE);
					tagHealthyLabels.borderLeft.setVisibility(View.GONE);
					tagHealthyLabels.borderRight.setVisibility(View.GONE);
					tagHealthyLabels.borderTop.setVisibility(View.GONE);
				break;
				case Constants.BAD: 
					tagHealthyLabels.title.setVisibility(View.VISIBLE);
					tagHealthyLabels.borderLeft.setVisibility(View.VISIBLE);
					tagHealthyLabels.borderRight.setVisibility(View.VISIBLE);
					tagHealthyLabels.borderTop.setVisibility(View.VISIBLE);
					tagHealthyLabels.title.setBackgroundColor(Color.rgb(255, 0, 0));
					tagHealthyLabels.title.setText("UNHEALTHY CHOICE - AVOID");
					tagHealthyLabels.borderLeft.setBackgroundColor(Color.rgb(255, 0, 0));
					tagHealthyLabels.borderRight.setBackgroundColor(Color.rgb(255, 0, 0));
					tagHealthyLabels.borderTop.setBackgroundColor(Color.rgb(255, 0, 0));
				break;
			}
			
			// Only isMl 1 swaps "100g" in the header's current text for "100mL"; any other value
			// swaps it back, as a recycled view may read "100mL".
			if (isMl == 1)
				tagHealthyLabels.hPer100GorMl.setText(tagHealthyLabels.hPer100GorMl.getText().toString().replace("100g", "100mL"));
			else
				tagHealthyLabels.hPer100GorMl.setText(tagHealthyLabels.hPer100GorMl.getText().toString().replace("100mL", "100g"));
			
			// A null or "0" count shows "not available"; any other string is shown as it is, so
			// "4" gives "Serving per package: 4". The serving size is read from the record, not
			// from this row's servingSize field, and takes "g" only when isMl is 0.
			tagHealthyLabels.hServingPerPackage.setText("Serving per package: " + (wlDb.getServesPerPack() == null || "0".equals(wlDb.getServesPerPack()) ? "not available" : wlDb.getServesPerPack()));
			tagHealthyLabels.hServingSize.setText("Serving size: " + wlDb.getServingSize() +  (isMl == 0 ? "g" : "mL"));
			
			// Both nutrient beans pass through Utils.checkIsNull together with their class before
			// any getter is called on them.
			PerServe perServe = (PerServe) Utils.checkIsNull(wlDb.getPerServe(), PerServe.class);
			Per100 per100 = (Per100) Utils.checkIsNull(wlDb.getPer100(), Per100.class);
			
			// Energy is shown as kilojoules followed by kilocalories in brackets, so values
			// printing as 420 and 100 give "420kJ(100kcal)", in both the per-serve and the per-100
			// cell.
			String hAveEnergyServingSTR_kJ    = String.valueOf(perServe.getEnergyKJ());
	        String hAveEnergyServingSTR_kCal  = String.valueOf(perServe.getEnergyKCAL());
	        StringBuilder builderPer100Energy = new StringBuilder();
	        builderPer100Energy.append(per100.getEnergyKJ());
	        builderPer100Energy.append("kJ");
	        builderPer100Energy.append("(");
	        builderPer100Energy.append(per100.getEnergyKCAL());
	        builderPer100Energy.append("kcal");
	        builderPer100Energy.append(")");
			
			//Items
			tagHealthyLabels.hAveEnergyServing.setText(hAveEnergyServingSTR_kJ + "kJ" + "(" + hAveEnergyServingSTR_kCal + "kcal" + ")");
			tagHealthyLabels.hAveEnergyPer100.setText(builderPer100Energy.toString());
			// Every remaining amount gets a "g" suffix, except sodium, which is labelled in
			// milligrams.
			tagHealthyLabels.hAveProteinServing.setText(perServe.getProtein() + "g");
			tagHealthyLabels.hAveProteinPer100.setText(per100.getProtein() + "g");
			tagHealthyLabels.hAveFatServingTotal.setText(perServe.getFat() + "g");
			tagHealthyLabels.hAveFatPer100Total.setText(per100.getFat() +"g");
			tagHealthyLabels.hAveFatServingSaturated.setText(perServe.getSaturatedFat() + "g");
			tagHealthyLabels.hAveFatPer100Saturated.setText(per100.getSaturatedFat() + "g");
			tagHealthyLabels.hAveCarbohydrateServing.setText(perServe.getCarbohydrate() + "g");
			tagHealthyLabels.hAveCarbohydratePer100.setText(per100.getCarbohydrate() + "g");
			tagHealthyLabels.hAveCarbohydrateServingSugars.setText(perServe.getSugars() + "g");
			tagHealthyLabels.hAveCarbohydratePer100Sugars.setText(per100.getSugars() + "g");
			tagHealthyLabels.hAveSodiumServing.setText(perServe.getSodium() + "mg");
			tagHealthyLabels.hAveSodiumPer100.setText(per100.getSodium() + "mg");			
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
