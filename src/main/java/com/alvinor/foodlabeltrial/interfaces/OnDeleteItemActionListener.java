/*
 * Callback for deleting either a product or a purchased-list image, each picked by its list
 * position.
 */
package com.alvinor.foodlabeltrial.interfaces;

public interface OnDeleteItemActionListener {
	void deleteProduct(int position);
	void deletePurchasedListImage(int position);
}
