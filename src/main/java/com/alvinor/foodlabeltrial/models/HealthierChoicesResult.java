/*
 * Holds messages and healthier product choices as two public lists. Both start empty, so callers
 * can add to them without null checks.
 */
package com.alvinor.foodlabeltrial.models;

import java.util.LinkedList;
import java.util.List;

public class HealthierChoicesResult {
	public List<String> Messages;
	public List<ProductItem> HealthierChoices;
	
	public HealthierChoicesResult() {
		Messages = new LinkedList<String>();
		HealthierChoices = new LinkedList<ProductItem>();
	}
}
