package com.alvinor.foodlabeltrial.beans;

/**
 * Daily intake guide label: the same nutrients as the traffic light label (energy, fat, saturated
 * fat, sugar and sodium, with daily and portion values), shown without colours.
 */
public class Digt extends Tll {
}
