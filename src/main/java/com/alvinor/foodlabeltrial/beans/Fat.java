/*
 * Mutable holder pairing an Integer color with two Number values, daily and portion; each field
 * declared here is null until its setter runs.
 */
package com.alvinor.foodlabeltrial.beans;

public class Fat {

    /**
     * A boxed Integer, so an unset color reads back as null rather than 0.
     */
    private Integer color;
    private Number daily;
    private Number portion;

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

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
