/*
 * Label subclass holding a Number color, a Per100 and a PerServe object, and two String fields,
 * servesPerPack and servingSize. Each field declared here starts null and changes only through its
 * setter.
 */
package com.alvinor.foodlabeltrial.beans;

public class NI extends Label{

    /**
     * Declared as a Number here, whereas Wl declares color as an Integer.
     */
    private Number color;
    private Per100 per100;
    private PerServe perServe;
    private String servesPerPack;
    private String servingSize;

    public Number getColor() {
        return color;
    }

    public void setColor(Number color) {
        this.color = color;
    }

    public Per100 getPer100() {
        return per100;
    }

    /**
     * Keeps the reference as given, so edits made through that Per100 show here.
     */
    public void setPer100(Per100 per100) {
        this.per100 = per100;
    }

    public PerServe getPerServe() {
        return perServe;
    }

    public void setPerServe(PerServe perServe) {
        this.perServe = perServe;
    }

    public String getServesPerPack() {
        return servesPerPack;
    }

    public void setServesPerPack(String servesPerPack) {
        this.servesPerPack = servesPerPack;
    }

    public String getServingSize() {
        return servingSize;
    }

    public void setServingSize(String servingSize) {
        this.servingSize = servingSize;
    }

}
