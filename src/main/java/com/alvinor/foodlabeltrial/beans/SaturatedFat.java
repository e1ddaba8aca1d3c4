/*
 * Mutable holder with the same shape as Fat: an Integer color plus Number daily and portion, each
 * null until set.
 */
package com.alvinor.foodlabeltrial.beans;

public class SaturatedFat {

    /**
     * Boxed, so reading an unset color and unboxing it to int throws a NullPointerException.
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
