/*
 * Builds one list row that shows a product's nutrition data in every label format at once: a
 * health star rating, a DIG panel, a traffic light panel and three tables of per-serve and per-100
 * figures. The four beans given to the constructor supply every value: hsrDb feeds the star
 * rating, digtDb the DIG panel, tllDb the traffic light and wlDb the three text tables. getRowView
 * inflates the layout when it gets no view to reuse, caches the child views in an AllLabelsTag
 * stored on the view, and rewrites every widget from the beans on each call. The isMl value set
 * through setIsMl before a row is drawn picks the g or mL unit of the serving size lines.
 */
package com.alvinor.foodlabeltrial.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.beans.Digt;
import com.alvinor.foodlabeltrial.beans.Hsr;
import com.alvinor.foodlabeltrial.beans.Tll;
import com.alvinor.foodlabeltrial.beans.Wl;
import com.alvinor.foodlabeltrial.utils.ui.DIG;
import com.alvinor.foodlabeltrial.utils.ui.StarRating;
import com.alvinor.foodlabeltrial.utils.ui.TrafficLight;

/**
 * A Row implementation whose content depends only on its beans and the isMl flag; the section and
 * row arguments of getRowView are never read, so every position that uses this object gets the
 * same content.
 */
public class AllLabelsBigRow implements Row {
    /**
     * Used only to inflate the layout when getRowView receives no view to reuse.
     */
    private LayoutInflater inflater;
    /**
     * Holds the tag of the view bound most recently; each getRowView call replaces it, so it only
     * has meaning during that call.
     */
    private AllLabelsTag tagAllLabels = null;

    /**
     * The four data sources are read on every getRowView call with no null checks, so each must be
     * non-null before a view is built, and so must every nested object their getters return, such
     * as getEnergy or getPerServe.
     */
    private Digt digtDb;
    private Hsr hsrDb;
    private Tll tllDb;
    private Wl wlDb;

    /**
     * Defaults to 0.0 until setServingSize is called.
     */
    private double servingSize;
    /**
     * Defaults to 0, so a row drawn before setIsMl is called shows gram units.
     */
    private int isMl;

    /**
     * View holder with one reference per widget, so rebinding a reused view needs no findViewById
     * lookups. The text views form three parallel groups of sixteen, named with the prefixes unh,
     * h and none, and all three are filled from the same wlDb values.
     */
    public static class AllLabelsTag {
        public StarRating starRating;
        public DIG dig;
        public TrafficLight trafficLight;

        public TextView unhServingPerPackage;
        public TextView unhServingSize;
        public TextView unhAveEnergyServing;
        public TextView unhAveEnergyPer100;
        public TextView unhAveProteinServing;
        public TextView unhAveProteinPer100;
        public TextView unhAveFatServingTotal;
        public TextView unhAveFatPer100Total;
        public TextView unhAveFatServingSaturated;
        public TextView unhAveFatPer100Saturated;
        public TextView unhAveCarbohydrateServing;
        public TextView unhAveCarbohydratePer100;
        public TextView unhAveCarbohydrateServingSugars;
        public TextView unhAveCarbohydratePer100Sugars;
        public TextView unhAveSodiumServing;
        public TextView unhAveSodiumPer100;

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

        public TextView servingPerPackage;
        public TextView servingSize;
        public TextView aveEnergyServing;
        public TextView aveEnergyPer100;
        public TextView aveProteinServing;
        public TextView aveProteinPer100;
        public TextView aveFatServingTotal;
        public TextView aveFatPer100Total;
        public TextView aveFatServingSaturated;
        public TextView aveFatPer100Saturated;
        public TextView aveCarbohydrateServing;
        public TextView aveCarbohydratePer100;
        public TextView aveCarbohydrateServingSugars;
        public TextView aveCarbohydratePer100Sugars;
        public TextView aveSodiumServing;
        public TextView aveSodiumPer100;
    }


    /**
     * Keeps references to the inflater and the four beans; the beans are read at bind time, so
     * changes made to them before the next getRowView call show up in the row that call returns.
     */
    public AllLabelsBigRow(LayoutInflater inflater, Digt digtDb, Hsr hsrDb, Tll tllDb, Wl wlDb) {
        this.inflater = inflater;
        this.digtDb = digtDb;
        this.hsrDb = hsrDb;
        this.tllDb = tllDb;
        this.wlDb = wlDb;
    }


    /**
     * Returns the row view, reusing convertView when the caller passes one. With a null
     * convertView it inflates the layout, looks up every widget once and attaches the filled tag;
     * otherwise it takes the tag already stored on convertView. It then writes every widget from
     * the beans on each call, because a reused view still shows the values from its last binding.
     */
    @Override
    public View getRowView(int section, int row, View convertView,
                           ViewGroup parent) {

        // A fresh tag is made on every call, but it is kept only when a new view is inflated; on
        // reuse the stored tag replaces it.
        tagAllLabels = new AllLabelsTag();

        if (convertView == null) {
            // Passing a null root inflates the layout without attaching it to any parent; the
            // caller places the returned view.
            convertView = inflater.inflate(R.layout.header_scanned_label_details_list, null);

            // The three label widgets are the app's own view classes; the cast throws a
            // ClassCastException if the layout puts another view type under one of these ids.
            tagAllLabels.starRating = (StarRating) convertView.findViewById(R.id.starRating);
            tagAllLabels.dig = (DIG) convertView.findViewById(R.id.dig);
            tagAllLabels.trafficLight = (TrafficLight) convertView.findViewById(R.id.trafficLight);

            // Each id matches a field name, so adding a table cell takes a field in AllLabelsTag,
            // a lookup here and a setText call in the binding block below.
            tagAllLabels.unhServingPerPackage = (TextView) convertView.findViewById(R.id.unhServingPerPackage);
            tagAllLabels.unhServingSize = (TextView) convertView.findViewById(R.id.unhServingSize);
            tagAllLabels.unhAveEnergyServing = (TextView) convertView.findViewById(R.id.unhAveEnergyServing);
            tagAllLabels.unhAveEnergyPer100 = (TextView) convertView.findViewById(R.id.unhAveEnergyPer100);
            tagAllLabels.unhAveProteinServing = (TextView) convertView.findViewById(R.id.unhAveProteinServing);
            tagAllLabels.unhAveProteinPer100 = (TextView) convertView.findViewById(R.id.unhAveProteinPer100);
            tagAllLabels.unhAveFatServingTotal = (TextView) convertView.findViewById(R.id.unhAveFatServingTotal);
            tagAllLabels.unhAveFatPer100Total = (TextView) convertView.findViewById(R.id.unhAveFatPer100Total);
            tagAllLabels.unhAveFatServingSaturated = (TextView) convertView.findViewById(R.id.unhAveFatServingSaturated);
            tagAllLabels.unhAveFatPer100Saturated = (TextView) convertView.findViewById(R.id.unhAveFatPer100Saturated);
            tagAllLabels.unhAveCarbohydrateServing = (TextView) convertView.findViewById(R.id.unhAveCarbohydrateServing);
            tagAllLabels.unhAveCarbohydratePer100 = (TextView) convertView.findViewById(R.id.unhAveCarbohydratePer100);
            tagAllLabels.unhAveCarbohydrateServingSugars = (TextView) convertView.findViewById(R.id.unhAveCarbohydrateServingSugars);
            tagAllLabels.unhAveCarbohydratePer100Sugars = (TextView) convertView.findViewById(R.id.unhAveCarbohydratePer100Sugars);
            tagAllLabels.unhAveSodiumServing = (TextView) convertView.findViewById(R.id.unhAveSodiumServing);
            tagAllLabels.unhAveSodiumPer100 = (TextView) convertView.findViewById(R.id.unhAveSodiumPer100);

            tagAllLabels.hServingPerPackage = (TextView) convertView.findViewById(R.id.hServingPerPackage);
            tagAllLabels.hServingSize = (TextView) convertView.findViewById(R.id.hServingSize);
            tagAllLabels.hAveEnergyServing = (TextView) convertView.findViewById(R.id.hAveEnergyServing);
            tagAllLabels.hAveEnergyPer100 = (TextView) convertView.findViewById(R.id.hAveEnergyPer100);
            tagAllLabels.hAveProteinServing = (TextView) convertView.findViewById(R.id.hAveProteinServing);
            tagAllLabels.hAveProteinPer100 = (TextView) convertView.findViewById(R.id.hAveProteinPer100);
            tagAllLabels.hAveFatServingTotal = (TextView) convertView.findViewById(R.id.hAveFatServingTotal);
            tagAllLabels.hAveFatPer100Total = (TextView) convertView.findViewById(R.id.hAveFatPer100Total);
            tagAllLabels.hAveFatServingSaturated = (TextView) convertView.findViewById(R.id.hAveFatServingSaturated);
            tagAllLabels.hAveFatPer100Saturated = (TextView) convertView.findViewById(R.id.hAveFatPer100Saturated);
            tagAllLabels.hAveCarbohydrateServing = (TextView) convertView.findViewById(R.id.hAveCarbohydrateServing);
            tagAllLabels.hAveCarbohydratePer100 = (TextView) convertView.findViewById(R.id.hAveCarbohydratePer100);
            tagAllLabels.hAveCarbohydrateServingSugars = (TextView) convertView.findViewById(R.id.hAveCarbohydrateServingSugars);
            tagAllLabels.hAveCarbohydratePer100Sugars = (TextView) convertView.findViewById(R.id.hAveCarbohydratePer100Sugars);
            tagAllLabels.hAveSodiumServing = (TextView) convertView.findViewById(R.id.hAveSodiumServing);
            tagAllLabels.hAveSodiumPer100 = (TextView) convertView.findViewById(R.id.hAveSodiumPer100);

            tagAllLabels.servingPerPackage = (TextView) convertView.findViewById(R.id.servingPerPackage);
            tagAllLabels.servingSize = (TextView) convertView.findViewById(R.id.servingSize);
            tagAllLabels.aveEnergyServing = (TextView) convertView.findViewById(R.id.aveEnergyServing);
            tagAllLabels.aveEnergyPer100 = (TextView) convertView.findViewById(R.id.aveEnergyPer100);
            tagAllLabels.aveProteinServing = (TextView) convertView.findViewById(R.id.aveProteinServing);
            tagAllLabels.aveProteinPer100 = (TextView) convertView.findViewById(R.id.aveProteinPer100);
            tagAllLabels.aveFatServingTotal = (TextView) convertView.findViewById(R.id.aveFatServingTotal);
            tagAllLabels.aveFatPer100Total = (TextView) convertView.findViewById(R.id.aveFatPer100Total);
            tagAllLabels.aveFatServingSaturated = (TextView) convertView.findViewById(R.id.aveFatServingSaturated);
            tagAllLabels.aveFatPer100Saturated = (TextView) convertView.findViewById(R.id.aveFatPer100Saturated);
            tagAllLabels.aveCarbohydrateServing = (TextView) convertView.findViewById(R.id.aveCarbohydrateServing);
            tagAllLabels.aveCarbohydratePer100 = (TextView) convertView.findViewById(R.id.aveCarbohydratePer100);
            tagAllLabels.aveCarbohydrateServingSugars = (TextView) convertView.findViewById(R.id.aveCarbohydrateServingSugars);
            tagAllLabels.aveCarbohydratePer100Sugars = (TextView) convertView.findViewById(R.id.aveCarbohydratePer100Sugars);
            tagAllLabels.aveSodiumServing = (TextView) convertView.findViewById(R.id.aveSodiumServing);
            tagAllLabels.aveSodiumPer100 = (TextView) convertView.findViewById(R.id.aveSodiumPer100);

            // Storing the tag lets the else branch recover every lookup when this view comes back
            // as convertView.
            convertView.setTag(tagAllLabels);

        } else {
            // On reuse no widget is looked up again, so convertView must have been built by this
            // method; a view carrying a tag of another type makes this cast throw.
            tagAllLabels = (AllLabelsTag) convertView.getTag();
        }

        // Binding is skipped when a reused view carries no tag or the layout had no star rating
        // view; the view is then returned with whatever it showed before.
        if (tagAllLabels != null && tagAllLabels.starRating != null) {
            // Star rating values come from hsrDb; the score goes through Float.valueOf and each
            // nutrient figure is turned into text with String.valueOf.
            tagAllLabels.starRating.setHealthStar(Float.valueOf(hsrDb.getScore()));
            tagAllLabels.starRating.setValueEnergy(String.valueOf(hsrDb.getEnergy()));
            tagAllLabels.starRating.setValueSatFat(String.valueOf(hsrDb.getFat()));
            tagAllLabels.starRating.setValueSugars(String.valueOf(hsrDb.getSugars()));
            tagAllLabels.starRating.setValueSodium(String.valueOf(hsrDb.getSodium()));

            // Each DIG nutrient gets its portion with a unit suffix and its daily share with a
            // percent sign, so a portion printed as 8.5 and a daily value printed as 12 show as
            // 8.5g and 12%.
            tagAllLabels.dig.setEnergyWeight(digtDb.getEnergy().getPortion() + "kJ");
            tagAllLabels.dig.setEnergyValue(digtDb.getEnergy().getDaily() + "%");
            tagAllLabels.dig.setFatWeight(digtDb.getFat().getPortion() + "g");
            tagAllLabels.dig.setFatValue(digtDb.getFat().getDaily() + "%");
            tagAllLabels.dig.setSaturatesWeight(digtDb.getSaturatedFat().getPortion() + "g");
            tagAllLabels.dig.setSaturatesValue(digtDb.getSaturatedFat().getDaily() + "%");
            tagAllLabels.dig.setSugarsWeight(digtDb.getSugar().getPortion() + "g");
            tagAllLabels.dig.setSugarsValue(digtDb.getSugar().getDaily() + "%");
            // The salt cells take the sodium entry of digtDb and give its portion a g suffix.
            tagAllLabels.dig.setSaltWeight(digtDb.getSodium().getPortion() + "g");
            tagAllLabels.dig.setSaltValue(digtDb.getSodium().getDaily() + "%");

            // Same portion and daily pattern as the DIG panel, filled from tllDb instead.
            tagAllLabels.trafficLight.setEnergyWeight(tllDb.getEnergy().getPortion() + "kJ");
            tagAllLabels.trafficLight.setEnergyValue(tllDb.getEnergy().getDaily() + "%");
            tagAllLabels.trafficLight.setFatWeight(tllDb.getFat().getPortion() + "g");
            tagAllLabels.trafficLight.setFatValue(tllDb.getFat().getDaily() + "%");
            tagAllLabels.trafficLight.setSaturatesWeight(tllDb.getSaturatedFat().getPortion() + "g");
            tagAllLabels.trafficLight.setSaturatesValue(tllDb.getSaturatedFat().getDaily() + "%");
            tagAllLabels.trafficLight.setSugarsWeight(tllDb.getSugar().getPortion() + "g");
            tagAllLabels.trafficLight.setSugarsValue(tllDb.getSugar().getDaily() + "%");
            tagAllLabels.trafficLight.setSaltWeight(tllDb.getSodium().getPortion() + "g");
            tagAllLabels.trafficLight.setSaltValue(tllDb.getSodium().getDaily() + "%");

            // Energy is always drawn with COLOR_WHITE; the four nutrient cells take their colour
            // from the matching tllDb entry.
            tagAllLabels.trafficLight.setEnergyColor(TrafficLight.COLOR_WHITE);
            tagAllLabels.trafficLight.setFatColor(tllDb.getFat().getColor());
            tagAllLabels.trafficLight.setSaturatesColor(tllDb.getSaturatedFat().getColor());
            tagAllLabels.trafficLight.setSugarsColor(tllDb.getSugar().getColor());
            tagAllLabels.trafficLight.setSaltColor(tllDb.getSodium().getColor());

            // The serving size unit follows isMl in all three tables: 0 gives " g" and any other
            // value " mL".
            tagAllLabels.unhServingPerPackage.setText("Serving per package: " + wlDb.getServesPerPack());
            // With isMl 0 and a serving size printed as 30 this reads Serving Size: 30 g; with
            // isMl 1 it reads Serving Size: 30 mL.
            tagAllLabels.unhServingSize.setText("Serving Size: " + wlDb.getServingSize() + (isMl == 0 ? " g" : " mL"));
            // Appending an empty string turns the energy figure into text for setText without
            // adding a unit.
            tagAllLabels.unhAveEnergyServing.setText(wlDb.getPerServe().getEnergyKJ() + "");
            tagAllLabels.unhAveEnergyPer100.setText(wlDb.getPer100().getEnergyKJ() + "");
            // Each nutrient has a per-serve cell filled from getPerServe and a per-100 cell filled
            // from getPer100; protein, fat, carbohydrate and sugars carry g, sodium carries mg.
            tagAllLabels.unhAveProteinServing.setText(wlDb.getPerServe().getProtein() + "g");
            tagAllLabels.unhAveProteinPer100.setText(wlDb.getPer100().getProtein() + "g");
            tagAllLabels.unhAveFatServingTotal.setText(wlDb.getPerServe().getFat() + "g");
            tagAllLabels.unhAveFatPer100Total.setText(wlDb.getPer100().getFat() + "g");
            tagAllLabels.unhAveFatServingSaturated.setText(wlDb.getPerServe().getSaturatedFat() + "g");
            tagAllLabels.unhAveFatPer100Saturated.setText(wlDb.getPer100().getSaturatedFat() + "g");
            tagAllLabels.unhAveCarbohydrateServing.setText(wlDb.getPerServe().getCarbohydrate() + "g");
            tagAllLabels.unhAveCarbohydratePer100.setText(wlDb.getPer100().getCarbohydrate() + "g");
            tagAllLabels.unhAveCarbohydrateServingSugars.setText(wlDb.getPerServe().getSugars() + "g");
            tagAllLabels.unhAveCarbohydratePer100Sugars.setText(wlDb.getPer100().getSugars() + "g");
            tagAllLabels.unhAveSodiumServing.setText(wlDb.getPerServe().getSodium() + "mg");
            tagAllLabels.unhAveSodiumPer100.setText(wlDb.getPer100().getSodium() + "mg");

            // The second table repeats the first cell for cell from the same wlDb values; only its
            // energy cells differ.
            tagAllLabels.hServingPerPackage.setText("Serving per package: " + wlDb.getServesPerPack());
            tagAllLabels.hServingSize.setText("Serving Size: " + wlDb.getServingSize() + (isMl == 0 ? " g" : " mL"));
            // Same getEnergyKJ figure as the other two tables. Only this table adds the "kJ"
            // suffix; the others show the bare number.
            tagAllLabels.hAveEnergyServing.setText(wlDb.getPerServe().getEnergyKJ() + "kJ");
            tagAllLabels.hAveEnergyPer100.setText(wlDb.getPer100().getEnergyKJ() + "kJ");
            tagAllLabels.hAveProteinServing.setText(wlDb.getPerServe().getProtein() + "g");
            tagAllLabels.hAveProteinPer100.setText(wlDb.getPer100().getProtein() + "g");
            tagAllLabels.hAveFatServingTotal.setText(wlDb.getPerServe().getFat() + "g");
            tagAllLabels.hAveFatPer100Total.setText(wlDb.getPer100().getFat() + "g");
            tagAllLabels.hAveFatServingSaturated.setText(wlDb.getPerServe().getSaturatedFat() + "g");
            tagAllLabels.hAveFatPer100Saturated.setText(wlDb.getPer100().getSaturatedFat() + "g");
            tagAllLabels.hAveCarbohydrateServing.setText(wlDb.getPerServe().getCarbohydrate() + "g");
            tagAllLabels.hAveCarbohydratePer100.setText(wlDb.getPer100().getCarbohydrate() + "g");
            tagAllLabels.hAveCarbohydrateServingSugars.setText(wlDb.getPerServe().getSugars() + "g");
            tagAllLabels.hAveCarbohydratePer100Sugars.setText(wlDb.getPer100().getSugars() + "g");
            tagAllLabels.hAveSodiumServing.setText(wlDb.getPerServe().getSodium() + "mg");
            tagAllLabels.hAveSodiumPer100.setText(wlDb.getPer100().getSodium() + "mg");

            // The third table matches the first exactly, bare energy numbers included.
            tagAllLabels.servingPerPackage.setText("Serving per package: " + wlDb.getServesPerPack());
            tagAllLabels.servingSize.setText("Serving Size: " + wlDb.getServingSize() + (isMl == 0 ? " g" : " mL"));
            tagAllLabels.aveEnergyServing.setText(wlDb.getPerServe().getEnergyKJ() + "");
            tagAllLabels.aveEnergyPer100.setText(wlDb.getPer100().getEnergyKJ() + "");
            tagAllLabels.aveProteinServing.setText(wlDb.getPerServe().getProtein() + "g");
            tagAllLabels.aveProteinPer100.setText(wlDb.getPer100().getProtein() + "g");
            tagAllLabels.aveFatServingTotal.setText(wlDb.getPerServe().getFat() + "g");
            tagAllLabels.aveFatPer100Total.setText(wlDb.getPer100().getFat() + "g");
            tagAllLabels.aveFatServingSaturated.setText(wlDb.getPerServe().getSaturatedFat() + "g");
            tagAllLabels.aveFatPer100Saturated.setText(wlDb.getPer100().getSaturatedFat() + "g");
            tagAllLabels.aveCarbohydrateServing.setText(wlDb.getPerServe().getCarbohydrate() + "g");
            tagAllLabels.aveCarbohydratePer100.setText(wlDb.getPer100().getCarbohydrate() + "g");
            tagAllLabels.aveCarbohydrateServingSugars.setText(wlDb.getPerServe().getSugars() + "g");
            tagAllLabels.aveCarbohydratePer100Sugars.setText(wlDb.getPer100().getSugars() + "g");
            tagAllLabels.aveSodiumServing.setText(wlDb.getPerServe().getSodium() + "mg");
            tagAllLabels.aveSodiumPer100.setText(wlDb.getPer100().getSodium() + "mg");
        }

        // The view is returned whether or not the binding block ran.
        return convertView;
    }

    /**
     * getRowView reads the isMl field directly rather than through this getter.
     */
    @Override
    public int getIsMl() {
        return isMl;
    }

    @Override
    public void setIsMl(int isMl) {
        // Any int is accepted; only 0 selects grams, every other value selects mL.
        this.isMl = isMl;
    }

    @Override
    public double getServingSize() {
        return servingSize;
    }

    @Override
    public void setServingSize(double servingSize) {
        // Any double is stored as given, zero and negative values included, with no check.
        this.servingSize = servingSize;
    }
}
