/*
 * Label subclass with the same fields as NI, holding Per100 and PerServe objects plus String
 * servesPerPack and servingSize. Each field declared here is null until its setter runs.
 */
package com.alvinor.foodlabeltrial.beans;

public class Wl extends Label{

    /**
     * Declared as an Integer, whereas NI declares its color as a Number, so callers cannot treat
     * the two classes interchangeably.
     */
    private Integer color;
    private Per100 per100;
    private PerServe perServe;
    private String servesPerPack;
    private String servingSize;

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public Per100 getPer100() {
        return per100;
    }

    /**
     * Keeps the reference as given rather than a copy.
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
