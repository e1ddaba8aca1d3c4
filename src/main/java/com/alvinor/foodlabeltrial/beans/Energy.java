/*
 * Mutable holder for two Number values, daily and portion; each stays null until its own setter is
 * called.
 */
package com.alvinor.foodlabeltrial.beans;

public class Energy {

    private Number daily;
    private Number portion;

    public Number getDaily() {
        return daily;
    }

    public void setDaily(Number daily) {
        this.daily = daily;
    }

    public Number getPortion() {
        return portion;
    }

    public void setPortion(Number portion) {
        this.portion = portion;
    }

}
