/*
 * Renders a full nutrition information table for one NI record, with an optional coloured banner
 * and border marking it as a healthy or unhealthy choice. The constructor fixes the banner type
 * from Constants.GOOD, NEUTRAL or BAD. setIsMl switches the units between grams and millilitres
 * and must be called before getRowView for them to show. getRowView inflates lable_table_healty,
 * or reuses a view tagged with a HealthyLabelsTag, then fills the header, serving lines and
 * per-serve and per-100 columns from the record's PerServe and Per100 values.
 */
package com.alvinor.foodlabeltrial.adapter.row;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.beans.NI;
import com.alvinor.foodlabeltrial.beans.Per100;
import com.alvinor.foodlabeltrial.beans.PerServe;
import com.alvinor.foodlabeltrial.utils.Constants;
import com.alvinor.foodlabeltrial.utils.Utils;

public class NiBigRow implements Row {

	private LayoutInflater inflater;
	/**
	 * Shared across calls: it holds the tag of the view most recently bound and is set before each
	 * use.
	 */
	private HealthyLabelsTag tagHealthyLabels = null;
	private NI niDb;
	/**
	 * Starts at -1, but the constructor always overwrites it; a value matching none of the three
	 * constants falls to the default case.
	 */
	private int currentTypeRow = -1;
	private int isMl;
	private double servingSize;
	
	public NiBigRow(LayoutInflater inflater, NI ni, int type) {
		this.inflater = inflater;
		this.niDb = ni;
		this.currentTypeRow = type;
	}
	
	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent) {
		// A recycled view is reused only if its tag is a HealthyLabelsTag; any other view is
		// inflated fresh and all its fields are looked up once.
		if(null == convertView || !(convertView.getTag() instanceof HealthyLabelsTag) ) {
			convertView = inflater.inflate(R.layout.lable_table_healty, null );
			tagHealthyLabels = new HealthyLabelsTag();
			tagHealthyLabels.hPer100GorMl = (TextView) convertView.findViewById(R.id.tv_wl_ni_per_ml_gl);
			tagHealthyLabels.title = (TextView) convertView.findViewById(R.id.title);
			tagHealthyLabels.borderLeft = (View) convertView.findViewById(R.id.borderLeft);
			tagHealthyLabels.borderRight = (View) convertView.findViewById(R.id.borderRight);
			tagHealthyLabels.borderTop = (View) convertView.findViewById(R.id.borderTop);
			tagHealthyLabels.hServingPerPackage = (TextView)convertView.findViewById(R.id.hServingPerPackage);
			tagHealthyLabels.hServingSize = (TextView)convertView.findViewById(R.id.hServingSize);
			tagHealthyLabels.hAveEnergyServing = (TextView)convertView.findViewById(R.id.hAveEnergyServing);
			tagHealthyLabels.hAveEnergyPer100 = (TextView)convertView.findViewById(R.id.hAveEnergyPer100);
			tagHealthyLabels.hAveProteinServing = (TextView)convertView.findViewById(R.id.hAveProteinServing);
			tagHealthyLabels.hAveProteinPer100 = (TextView)convertView.findViewById(R.id.hAveProteinPer100);
			tagHealthyLabels.hAveFatServingTotal = (TextView)convertView.findViewById(R.id.hAveFatServingTotal);
			tagHealthyLabels.hAveFatPer100Total = (TextView)convertView.findViewById(R.id.hAveFatPer100Total);
			tagHealthyLabels.hAveFatServingSaturated = (TextView)convertView.findViewById(R.id.hAveFatServingSaturated);
			tagHealthyLabels.hAveFatPer100Saturated = (TextView)convertView.findViewById(R.id.hAveFatPer100Saturated);
			tagHealthyLabels.hAveCarbohydrateServing = (TextView)convertView.findViewById(R.id.hAveCarbohydrateServing);
			tagHealthyLabels.hAveCarbohydratePer100 = (TextView)convertView.findViewById(R.id.hAveCarbohydratePer100);
			tagHealthyLabels.hAveCarbohydrateServingSugars = (TextView)convertView.findViewById(R.id.hAveCarbohydrateServingSugars);
			tagHealthyLabels.hAveCarbohydratePer100Sugars = (TextView)convertView.findViewById(R.id.hAveCarbohydratePer100Sugars);
			tagHealthyLabels.hAveSodiumServing = (TextView)convertView.findViewById(R.id.hAveSodiumServing);
			tagHealthyLabels.hAveSodiumPer100 = (TextView)convertView.findViewById(R.id.hAveSodiumPer100);
			convertView.setTag(tagHealthyLabels);		
		} else {
			tagHealthyLabels = (HealthyLabelsTag)convertView.getTag();
		}
		// With no NI record, the view is returned with whatever text it held, whether fresh or
		// from a recycled row.
		if ( (tagHealthyLabels!=null)&&(niDb!=null) ) {
			switch (currentTypeRow) {
			// GOOD shows the banner and the top, left and right borders in pure green with the
			// healthy caption.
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
			// NEUTRAL hides the banner and borders without resetting their colour or text; a later
			// GOOD or BAD bind makes them visible again and repaints them.
			case Constants.NEUTRAL:
				tagHealthyLabels.title.setVisibility(View.GONE);
				tagHealthyLabels.borderLeft.setVisibility(View.GONE);
				tagHealthyLabels.borderRight.setVisibility(View.GONE);
				tagHealthyLabels.borderTop.setVisibility(View.GONE);
				break;
			// BAD matches GOOD in pure red with the avoid caption.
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
			// Any other type leaves the banner and borders as the recycled view last had them.
			default:
				break;
			}
			// Only isMl 1 makes the header read "100mL"; any other value turns it back to "100g", as
			// a recycled view may read "100mL". Each rewrites the header's current text.
			if (this.isMl == 1){
				tagHealthyLabels.hPer100GorMl.setText(tagHealthyLabels.hPer100GorMl.getText().toString().replace("100g", "100mL"));
			} else {
				tagHealthyLabels.hPer100GorMl.setText(tagHealthyLabels.hPer100GorMl.getText().toString().replace("100mL", "100g"));
			}
			// A null or "0" value gives "not available": for example "4" shows "Serving per
			// package: 4" and "0" shows "Serving per package: not available".
			tagHealthyLabels.hServingPerPackage.setText("Serving per package: "+((niDb.getServesPerPack()!=null&&!"0".equals(niDb.getServesPerPack()))?niDb.getServesPerPack():"not available"));
	        // Here the unit follows isMl == 0, so any value other than 0 prints mL, whereas the
	        // header above switches to mL only for exactly 1. The number comes from the record,
	        // not from the servingSize field.
	        tagHealthyLabels.hServingSize.setText("Serving size: "+(niDb.getServingSize())+(isMl==0?"g":"mL"));
	        PerServe perServe = (PerServe)Utils.checkIsNull(niDb.getPerServe(), PerServe.class);
	        Per100 per100 = (Per100)Utils.checkIsNull(niDb.getPer100(), Per100.class);
	        // Both energy cells use the same text form: kJ 1500 and kcal 358 give
	        // "1500kJ(358kcal)". The per-serve cell is joined with + and the per-100 cell with a
	        // StringBuilder.
	        String servingEnergyKJ = String.valueOf(perServe.getEnergyKJ());
			String servingEnergyKCAL = String.valueOf(perServe.getEnergyKCAL());
			StringBuilder builderPer100Energy = new StringBuilder();
			builderPer100Energy.append(per100.getEnergyKJ());
			builderPer100Energy.append("kJ");
			builderPer100Energy.append("(");
			builderPer100Energy.append(per100.getEnergyKCAL());
			builderPer100Energy.append("kcal)");
			tagHealthyLabels.hAveEnergyServing.setText(servingEnergyKJ+"kJ"+"("+servingEnergyKCAL+"kcal)");
			tagHealthyLabels.hAveEnergyPer100.setText(builderPer100Energy.toString());
			// Protein, fat, saturated fat, carbohydrate and sugars each get g appended, in one
			// per-serve and one per-100 cell.
			tagHealthyLabels.hAveProteinServing.setText(perServe.getProtein()+"g");
			tagHealthyLabels.hAveProteinPer100.setText(per100.getProtein()+"g");
			tagHealthyLabels.hAveFatServingTotal.setText(perServe.getFat()+"g");
			tagHealthyLabels.hAveFatPer100Total.setText(per100.getFat()+"g");
			tagHealthyLabels.hAveFatServingSaturated.setText(perServe.getSaturatedFat()+"g");
			tagHealthyLabels.hAveFatPer100Saturated.setText(per100.getSaturatedFat()+"g");
			tagHealthyLabels.hAveCarbohydrateServing.setText(perServe.getCarbohydrate()+"g");
			tagHealthyLabels.hAveCarbohydratePer100.setText(per100.getCarbohydrate()+"g");
			tagHealthyLabels.hAveCarbohydrateServingSugars.setText(perServe.getSugars()+"g");
			tagHealthyLabels.hAveCarbohydratePer100Sugars.setText(per100.getSugars()+"g");
			// Sodium is the only value shown in mg.
			tagHealthyLabels.hAveSodiumServing.setText(perServe.getSodium()+"mg");
			tagHealthyLabels.hAveSodiumPer100.setText(per100.getSodium()+"mg");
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

	/**
	 * Caches every view the binder writes to, so a recycled table skips its 21 findViewById
	 * lookups.
	 */
	public static class HealthyLabelsTag {
		public TextView hPer100GorMl;
		public TextView hServingPerPackage;
		public TextView hServingSize;
		public TextView hAveEnergyServing;
		public TextView hAveEnergyPer100;
		public TextView hAveProteinServing;
		public TextView hAveProteinPer100;
		public TextView hAveFatServingTotal;
		public TextView hAveFatPer100Total;
		public TextView hAveFatServingSaturated;
		public TextView hAveFatPer100Saturated;
		public TextView hAveCarbohydrateServing;
		public TextView hAveCarbohydratePer100;
		public TextView hAveCarbohydrateServingSugars;
		public TextView hAveCarbohydratePer100Sugars;
		public TextView hAveSodiumServing;
		public TextView hAveSodiumPer100;
		public TextView title;
		public View borderLeft;
		public View borderRight;
		public View borderTop;
	}
}
