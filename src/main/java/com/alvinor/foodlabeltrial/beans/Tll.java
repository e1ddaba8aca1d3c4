package com.alvinor.foodlabeltrial.beans;

/**
 * Traffic light label: energy, fat, saturated fat, sugar and sodium, each with its daily and
 * portion values; all but energy carry a colour code.
 */
public class Tll extends Label{

    private Energy energy;
    private Fat fat;
    private SaturatedFat saturatedFat;
    private Sugar sugar;
    private Sodium sodium;

    public Energy getEnergy() {
        return energy;
    }

    public void setEnergy(Energy energy) {
        this.energy = energy;
    }

    public Fat getFat() {
        return fat;
    }

    public void setFat(Fat fat) {
        this.fat = fat;
    }

    public SaturatedFat getSaturatedFat() {
        return saturatedFat;
    }

    public void setSaturatedFat(SaturatedFat saturatedFat) {
        this.saturatedFat = saturatedFat;
    }

    public Sugar getSugar() {
        return sugar;
    }

    public void setSugar(Sugar sugar) {
        this.sugar = sugar;
    }

    public Sodium getSodium() {
        return sodium;
    }

    public void setSodium(Sodium sodium) {
        this.sodium = sodium;
    }

}
