/*
 * Maps rows of a purchased-products query into objects and supplies the column lists that such
 * queries use. getPropertiesAsCommaSeparatedList gives six columns in the exact order
 * buildFromCursor reads them by position, so a SELECT built from it yields rows this parser can
 * read. getPropertiesForInsertPurchasedProduct gives a shorter bracketed list for inserts. Both
 * static methods share one cached string field, and buildFromCursor fills one static list that
 * each call clears and returns.
 */
package com.alvinor.foodlabeltrial.models;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PurchasedProductItem extends Product {
    /**
     * Set only by buildFromCursor, where a NULL column leaves 0.
     */
    int id_purchased_list, id_purchased_product, date_scanned;
    /**
     * A NULL column becomes an empty string rather than null, so these getters return null only
     * for objects not built from a cursor.
     */
    String product_barcode, product_name, product_brand;
    /**
     * Shared result list: each buildFromCursor call clears and refills this same instance, so a
     * list returned earlier is emptied and rewritten by the next call.
     */
    private static List<PurchasedProductItem> purchasedProductItems = new ArrayList<>();
    private static String propertiesList = null;

    public static String getPropertiesAsCommaSeparatedList() {
        // Both static methods write propertiesList, so it is reset first; otherwise a call made
        // after getPropertiesForInsertPurchasedProduct would return the insert list instead of
        // this one.
        propertiesList = null;
        if (propertiesList == null) {
            StringBuilder properties = new StringBuilder();
            properties.append("id_purchased_list, id_purchased_product, date_scanned, product_barcode, product_name, product_brand");

            propertiesList = properties.toString();
        }
        return propertiesList;
    }

    public static String getPropertiesForInsertPurchasedProduct() {
        propertiesList = null;
        if (propertiesList == null) {
            StringBuilder properties = new StringBuilder();
            // Leaves out id_purchased_product and product_brand, so an insert built from this list
            // supplies no value for those two columns.
            properties.append("(id_purchased_list, date_scanned, product_barcode, product_name)");

            propertiesList = properties.toString();
        }
        return propertiesList;
    }

    /**
     * Reads each row by column position, not by name, so the query must select columns in the
     * order of getPropertiesAsCommaSeparatedList. With an empty cursor isAfterLast is true at once
     * and the shared list comes back empty.
     */
    public static List<PurchasedProductItem> buildFromCursor(Cursor cursor) {
        purchasedProductItems.clear();
        PurchasedProductItem purchasedProductItem;
        int indexInList;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // columns are read in the order of getPropertiesAsCommaSeparatedList()
            indexInList = 0;

            purchasedProductItem = new PurchasedProductItem();

            // Each column is checked for NULL before it is read; for example a row (3, 7, NULL,
            // ...) gives date_scanned 0.
            purchasedProductItem.id_purchased_list = cursor.isNull(indexInList) ? 0 : cursor.getInt(indexInList);
            indexInList++;

            purchasedProductItem.id_purchased_product = cursor.isNull(indexInList) ? 0 : cursor.getInt(indexInList);
            indexInList++;

            purchasedProductItem.date_scanned = cursor.isNull(indexInList) ? 0 : cursor.getInt(indexInList);
            indexInList++;

            purchasedProductItem.product_barcode = cursor.isNull(indexInList) ? "" : cursor.getString(indexInList);
            indexInList++;

            purchasedProductItem.product_name = cursor.isNull(indexInList) ? "" : cursor.getString(indexInList);
            indexInList++;

            // No increment after the last column, since indexInList is reset to 0 at the start of
            // the next row.
            purchasedProductItem.product_brand = cursor.isNull(indexInList) ? "" : cursor.getString(indexInList);

            purchasedProductItems.add(purchasedProductItem);
            cursor.moveToNext();
        }
        return purchasedProductItems;
    }

    public int getId_purchased_list() {
        return id_purchased_list;
    }

    public int getId_purchased_product() {
        return id_purchased_product;
    }

    public int getDate_scanned() {
        return date_scanned;
    }

    public String getProduct_barcode() {
        return product_barcode;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_brand() {
        return product_brand;
    }
}
