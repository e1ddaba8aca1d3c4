/*
 * Label subclass that stores an HSRCScore, vPoints, a BasePoints object, Number values for energy,
 * fat, sodium and sugars, and a String score. It only stores and returns these values, doing no
 * calculation, and each field declared here is null until its setter runs.
 */
package com.alvinor.foodlabeltrial.beans;

public class Hsr extends Label{

    private Number HSRCScore;
    private Number vPoints;
    private BasePoints basePoints;
    private Number energy;
    private Number fat;
    private String score;
    private Number sodium;
    private Number sugars;

    public Number getHSRCScore() {
        return HSRCScore;
    }

    public void setHSRCScore(Number hSRCScore) {
        // The parameter differs in case from the field, so the bare name HSRCScore resolves to the
        // field without needing this.
        HSRCScore = hSRCScore;
    }

    public Number getVPoints() {
        return vPoints;
    }

    public void setVPoints(Number vPoints) {
        this.vPoints = vPoints;
    }

    public BasePoints getBasePoints() {
        return basePoints;
    }

    /**
     * Stores the reference as given, so later changes made through that BasePoints object show
     * through this Hsr.
     */
    public void setBasePoints(BasePoints basePoints) { this.basePoints = basePoints; }

    public Number getEnergy() {
        return energy;
    }

    public void setEnergy(Number energy) {
        this.energy = energy;
    }

    public Number getFat() {
        return fat;
    }

    public void setFat(Number fat) {
        this.fat = fat;
    }

    public String getScore() {
        return score;
    }

    /**
     * Unlike the other values here, score is text, so callers read it as a String rather than a
     * Number.
     */
    public void setScore(String score) {
        this.score = score;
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
