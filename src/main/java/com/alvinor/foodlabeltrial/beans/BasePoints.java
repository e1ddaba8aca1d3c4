package com.alvinor.foodlabeltrial.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Hsr's basePoints object. No screen reads its parts, so its fields are ignored when parsed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasePoints {

}
