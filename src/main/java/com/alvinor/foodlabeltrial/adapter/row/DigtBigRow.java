/*
 * Builds a list row that shows only the DIG nutrition panel from a Digt bean, with a caption
 * giving the serving size and its unit. getRowView reuses convertView only when its tag is a
 * DigtLabelsTag, otherwise inflates digt_big_row, and then fills the panel and the caption on
 * every call. The caption takes its figures from the servingSize and isMl values set through the
 * Row setters before the view is built.
 */
package com.alvinor.foodlabeltrial.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.beans.Digt;
import com.alvinor.foodlabeltrial.utils.ui.CustomTextView;
import com.alvinor.foodlabeltrial.utils.ui.DIG;

public class DigtBigRow implements Row {
    private LayoutInflater inflater;
    private DigtLabelsTag tagDigtLabels = null;
    private Digt digtDb;

    /**
     * Both default to zero, so a row built before the setters are called reads Each serve (0.0 g)
     * contains.
     */
    private double servingSize;
    private int isMl;

    /**
     * View holder for the two widgets, stored in the view's tag so that reuse skips the lookups.
     */
    public static class DigtLabelsTag {
        public DIG dig;
        public CustomTextView serving_size;
    }


    public DigtBigRow(LayoutInflater inflater, Digt digtDb) {
        this.inflater = inflater;
        this.digtDb = digtDb;
    }

    @Override
    public View getRowView(int section, int row, View convertView,
                           ViewGroup parent) {
        tagDigtLabels = new DigtLabelsTag();

        // instanceof is false for a null tag, so this single test also sends untagged views down
        // the inflate branch.
        if (convertView != null
                && convertView.getTag() instanceof DigtLabelsTag) {
            tagDigtLabels = (DigtLabelsTag) convertView.getTag();
        } else {
            // Recycled views from other row types carry a different tag, so inflate a fresh one
            convertView = inflater.inflate(R.layout.digt_big_row, null);

            tagDigtLabels.dig = (DIG) convertView.findViewById(R.id.dig);
            tagDigtLabels.serving_size = (CustomTextView) convertView.findViewById(R.id.serving_size);

            convertView.setTag(tagDigtLabels);
        }
        if (tagDigtLabels != null) {
            tagDigtLabels.dig.setEnergyWeight(digtDb.getEnergy().getPortion() + "kJ");
            tagDigtLabels.dig.setEnergyValue(digtDb.getEnergy().getDaily() + "%");
            tagDigtLabels.dig.setFatWeight(digtDb.getFat().getPortion() + "g");
            tagDigtLabels.dig.setFatValue(digtDb.getFat().getDaily() + "%");
            tagDigtLabels.dig.setSaturatesWeight(digtDb.getSaturatedFat().getPortion() + "g");
            tagDigtLabels.dig.setSaturatesValue(digtDb.getSaturatedFat().getDaily() + "%");
            tagDigtLabels.dig.setSugarsWeight(digtDb.getSugar().getPortion() + "g");
            tagDigtLabels.dig.setSugarsValue(digtDb.getSugar().getDaily() + "%");
            tagDigtLabels.dig.setSaltWeight(digtDb.getSodium().getPortion() + "g");
            tagDigtLabels.dig.setSaltValue(digtDb.getSodium().getDaily() + "%");

            // getServingSize returns a double, so a size of 250 with isMl 1 gives Each serve
            // (250.0 mL) contains; any non-zero isMl selects mL.
            StringBuilder sbServingSize = new StringBuilder();
            sbServingSize
                    .append("Each serve (")
                    .append(getServingSize())
                    .append(" ")
                    .append((getIsMl() == 0) ? "g" : "mL")
                    .append(")")
                    .append(" contains");

            tagDigtLabels.serving_size.setText(sbServingSize.toString());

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
}
