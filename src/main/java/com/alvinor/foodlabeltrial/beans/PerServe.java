/*
 * Mutable holder with the same eight Number fields as Per100, referenced by NI and Wl through
 * their perServe field. There is no shared base type or conversion between the two, so a value set
 * on one is never copied to the other. Each field is null until its setter is called.
 */
package com.alvinor.foodlabeltrial.beans;

public class PerServe {

    /**
     * A null carbohydrate means it was never set, which is distinct from a stored 0.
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

    public void setEnergyKCAL(Number energyKCAL) {
        this.energyKCAL = energyKCAL;
    }

    public Number getEnergyKJ() {
        return energyKJ;
    }

    /**
     * energyKJ is independent of energyKCAL; each getter returns only what its own setter stored.
     */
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
