/*
 * Mutable holder for eight Number values: carbohydrate, energyKCAL, energyKJ, fat, protein,
 * saturatedFat, sodium and sugars. NI and Wl each refer to one through their per100 field. The
 * class does no arithmetic, and each field is null until its setter is called.
 */
package com.alvinor.foodlabeltrial.beans;

public class Per100 {

    /**
     * Number is abstract, so any subtype such as Integer or Double may be stored; readers convert
     * with intValue or doubleValue as needed.
     */
    private Number carbohydrate;
    private Number energyKCAL;
    private Number energyKJ;
    private Number fat;
    private Number protein;
    private Number saturatedFat;
    private Number sodium;
    private Number sugars;

    public Number getCarbohydrate() {
        return carbohydrate;
    }

    public void setCarbohydrate(Number carbohydrate) {
        this.carbohydrate = carbohydrate;
    }

    public Number getEnergyKCAL() {
        return energyKCAL;
    }

    /**
     * Nothing links energyKCAL to energyKJ; setting one leaves the other unchanged, so both must
     * be set to keep them consistent.
     */
    public void setEnergyKCAL(Number energyKCAL) {
        this.energyKCAL = energyKCAL;
    }

    public Number getEnergyKJ() {
        return energyKJ;
    }

    public void setEnergyKJ(Number energyKJ) {
        this.energyKJ = energyKJ;
    }

    public Number getFat() {
        return fat;
    }

    public void setFat(Number fat) {
        this.fat = fat;
    }

    public Number getProtein() {
        return protein;
    }

    public void setProtein(Number protein) {
        this.protein = protein;
    }

    public Number getSaturatedFat() {
        return saturatedFat;
    }

    public void setSaturatedFat(Number saturatedFat) {
        this.saturatedFat = saturatedFat;
    }

    public Number getSodium() {
        return sodium;
    }

    public void setSodium(Number sodium) {
        this.sodium = sodium;
    }

    public Number getSugars() {
        return sugars;
    }

    public void setSugars(Number sugars) {
        this.sugars = sugars;
    }

}
