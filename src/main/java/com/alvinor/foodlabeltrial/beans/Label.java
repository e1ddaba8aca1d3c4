package com.alvinor.foodlabeltrial.beans;

/**
 * What every label type shares: the product's title and barcode, filled in by the screens after
 * parsing, and a type code that WlRow reads to pick its badge.
 */
public class Label {

    private String title;
    private String barcode;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
