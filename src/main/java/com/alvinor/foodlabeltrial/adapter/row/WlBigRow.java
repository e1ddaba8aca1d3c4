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
import com.alvinor.foodlabeltrial.utils.Utils;

/**
 * Full nutrition table for one Wl. It is framed by a title and borders whose style depends on the
 * typeRow given at construction.
 */
public class WlBigRow implements Row {
	private LayoutInflater inflater;
	private Wl wlDb;
	private int isMl;
	private double servingSize;
	private HealtyLabelsTag tagHealtyLabels = null;
    /**
     * Stays -1 only until the constructor runs. Values 0, 1 and 2 choose the healthy, plain and
     * unhealthy styles. Any other value leaves the title and borders as inflated.
     */
    private int currentTypeRow = -1;
		
	/**
	 * Holds the looked-up views, so findViewById runs only when the layout is inflated.
	 */
	public static class HealtyLabelsTag {		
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
		// The recycled view is reused only when its tag is this row's holder; otherwise a new view
		// is inflated and all its fields are looked up.
		if (rowView != null && rowView.getTag() instanceof HealtyLabelsTag)	  {
			tagHealtyLabels = (HealtyLabelsTag) rowView.getTag();
		} else {
			rowView = inflater.inflate(R.layout.lable_table_healty, null);
			tagHealtyLabels = new HealtyLabelsTag();
			
			tagHealtyLabels.hPer100GorMl = (TextView) rowView.findViewById(R.id.tv_wl_ni_per_ml_gl);
			tagHealtyLabels.title = (TextView) rowView.findViewById(R.id.title);
			tagHealtyLabels.borderLeft = (View) rowView.findViewById(R.id.borderLeft);
			tagHealtyLabels.borderRight = (View) rowView.findViewById(R.id.borderRight);
			tagHealtyLabels.borderTop = (View) rowView.findViewById(R.id.borderTop);
			tagHealtyLabels.hServingPerPackage = (TextView) rowView.findViewById(R.id.hServingPerPackage);
			tagHealtyLabels.hServingSize = (TextView) rowView.findViewById(R.id.hServingSize);
			tagHealtyLabels.hAveEnergyServing = (TextView) rowView.findViewById(R.id.hAveEnergyServing);
			tagHealtyLabels.hAveEnergyPer100 = (TextView) rowView.findViewById(R.id.hAveEnergyPer100);
			tagHealtyLabels.hAveProteinServing = (TextView) rowView.findViewById(R.id.hAveProteinServing);
			tagHealtyLabels.hAveProteinPer100 = (TextView) rowView.findViewById(R.id.hAveProteinPer100);
			tagHealtyLabels.hAveFatServingTotal = (TextView) rowView.findViewById(R.id.hAveFatServingTotal);
			tagHealtyLabels.hAveFatPer100Total = (TextView) rowView.findViewById(R.id.hAveFatPer100Total);
			tagHealtyLabels.hAveFatServingSaturated = (TextView) rowView.findViewById(R.id.hAveFatServingSaturated);
			tagHealtyLabels.hAveFatPer100Saturated = (TextView) rowView.findViewById(R.id.hAveFatPer100Saturated);
			tagHealtyLabels.hAveCarbohydrateServing = (TextView) rowView.findViewById(R.id.hAveCarbohydrateServing);
			tagHealtyLabels.hAveCarbohydratePer100 = (TextView) rowView.findViewById(R.id.hAveCarbohydratePer100);
			tagHealtyLabels.hAveCarbohydrateServingSugars = (TextView) rowView.findViewById(R.id.hAveCarbohydrateServingSugars);
			tagHealtyLabels.hAveCarbohydratePer100Sugars = (TextView) rowView.findViewById(R.id.hAveCarbohydratePer100Sugars);
			tagHealtyLabels.hAveSodiumServing = (TextView) rowView.findViewById(R.id.hAveSodiumServing);
			tagHealtyLabels.hAveSodiumPer100 = (TextView) rowView.findViewById(R.id.hAveSodiumPer100);
			
			rowView.setTag(tagHealtyLabels);
		}
		// Without a Wl, the view is returned as inflated or as last bound.
		if (tagHealtyLabels != null  && wlDb != null) {	
			// 0 gives a green "HEALTHY CHOICE" frame, 1 hides the title and all three borders, and
			// 2 gives a red "UNHEALTHY CHOICE - AVOID" frame.
			switch (currentTypeRow) {
				case 0:
					tagHealtyLabels.title.setVisibility(View.VISIBLE);
					tagHealtyLabels.borderLeft.setVisibility(View.VISIBLE);
					tagHealtyLabels.borderRight.setVisibility(View.VISIBLE);
					tagHealtyLabels.borderTop.setVisibility(View.VISIBLE);
					tagHealtyLabels.title.setBackgroundColor(Color.rgb(0, 255, 0));
					tagHealtyLabels.title.setText("HEALTHY CHOICE ");
					tagHealtyLabels.borderLeft.setBackgroundColor(Color.rgb(0, 255, 0));
					tagHealtyLabels.borderRight.setBackgroundColor(Color.rgb(0, 255, 0));
					tagHealtyLabels.borderTop.setBackgroundColor(Color.rgb(0, 255, 0));
				break;
				case 1: 
					tagHealtyLabels.title.setVisibility(View.GONE);
					tagHealtyLabels.borderLeft.setVisibility(View.GONE);
					tagHealtyLabels.borderRight.setVisibility(View.GONE);
					tagHealtyLabels.borderTop.setVisibility(View.GONE);
				break;
				case 2: 
					tagHealtyLabels.title.setVisibility(View.VISIBLE);
					tagHealtyLabels.borderLeft.setVisibility(View.VISIBLE);
					tagHealtyLabels.borderRight.setVisibility(View.VISIBLE);
					tagHealtyLabels.borderTop.setVisibility(View.VISIBLE);
					tagHealtyLabels.title.setBackgroundColor(Color.rgb(255, 0, 0));
					tagHealtyLabels.title.setText("UNHEALTHY CHOICE - AVOID");
					tagHealtyLabels.borderLeft.setBackgroundColor(Color.rgb(255, 0, 0));
					tagHealtyLabels.borderRight.setBackgroundColor(Color.rgb(255, 0, 0));
					tagHealtyLabels.borderTop.setBackgroundColor(Color.rgb(255, 0, 0));
				break;
			}
			
			// Only isMl 1 swaps "100g" in the header's current text for "100mL"; any other value
			// swaps it back, as a recycled view may read "100mL".
			if (isMl == 1)
				tagHealtyLabels.hPer100GorMl.setText(tagHealtyLabels.hPer100GorMl.getText().toString().replace("100g", "100mL"));
			else
				tagHealtyLabels.hPer100GorMl.setText(tagHealtyLabels.hPer100GorMl.getText().toString().replace("100mL", "100g"));
			
			// A null or "0" value shows "not available". Any other value is shown as is, e.g. "4"
			// gives "Serving per package: 4".
			tagHealtyLabels.hServingPerPackage.setText("Serving per package: " + (wlDb.getServesPerPack() == null || "0".equals(wlDb.getServesPerPack()) ? "not available" : wlDb.getServesPerPack()));
			// This uses the Wl's own serving size, not the servingSize field. The unit follows
			// with no space, and any isMl other than 0 gives "mL".
			tagHealtyLabels.hServingSize.setText("Serving size: " + wlDb.getServingSize() +  (isMl == 0 ? "g" : "mL"));
			
			PerServe perServe = (PerServe) Utils.checkIsNull(wlDb.getPerServe(), PerServe.class);
			Per100 per100 = (Per100) Utils.checkIsNull(wlDb.getPer100(), Per100.class);
			
			// Energy is written as kJ with kcal in brackets. Values that print as 500 and 120 read
			// "500kJ(120kcal)" in both the per-serve cell and the per-100 cell.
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
			tagHealtyLabels.hAveEnergyServing.setText(hAveEnergyServingSTR_kJ + "kJ" + "(" + hAveEnergyServingSTR_kCal + "kcal" + ")");
			tagHealtyLabels.hAveEnergyPer100.setText(builderPer100Energy.toString());
			tagHealtyLabels.hAveProteinServing.setText(perServe.getProtein() + "g");
			tagHealtyLabels.hAveProteinPer100.setText(per100.getProtein() + "g");
			tagHealtyLabels.hAveFatServingTotal.setText(perServe.getFat() + "g");
			tagHealtyLabels.hAveFatPer100Total.setText(per100.getFat() +"g");
			tagHealtyLabels.hAveFatServingSaturated.setText(perServe.getSaturatedFat() + "g");
			tagHealtyLabels.hAveFatPer100Saturated.setText(per100.getSaturatedFat() + "g");
			tagHealtyLabels.hAveCarbohydrateServing.setText(perServe.getCarbohydrate() + "g");
			tagHealtyLabels.hAveCarbohydratePer100.setText(per100.getCarbohydrate() + "g");
			tagHealtyLabels.hAveCarbohydrateServingSugars.setText(perServe.getSugars() + "g");
			tagHealtyLabels.hAveCarbohydratePer100Sugars.setText(per100.getSugars() + "g");
			// Sodium is given in mg, while every other nutrient is given in g.
			tagHealtyLabels.hAveSodiumServing.setText(perServe.getSodium() + "mg");
			tagHealtyLabels.hAveSodiumPer100.setText(per100.getSodium() + "mg");			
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
