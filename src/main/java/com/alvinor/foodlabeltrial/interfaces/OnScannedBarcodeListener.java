/*
 * Callback that receives the code string once a barcode scan has finished.
 */
package com.alvinor.foodlabeltrial.interfaces;

public interface OnScannedBarcodeListener {
	public void scanFinished(final String foundCode);
}
