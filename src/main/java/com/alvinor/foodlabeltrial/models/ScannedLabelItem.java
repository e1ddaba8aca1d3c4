/*
 * Holds scanned-label rows read back from a local query and supplies the bracketed column list
 * used to insert them. getPropertiesInBracket builds its list once and caches it in a static
 * field. That list leaves out id_scanned_label, so the insert column order differs from the
 * six-column order buildFromCursor reads by position. buildFromCursor reuses one static list,
 * clearing and refilling it on each call.
 */
package com.alvinor.foodlabeltrial.models;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ScannedLabelItem {
    /**
     * All three ints are read straight from the cursor, with NULL becoming 0.
     */
    private int is_sent, id_scanned_label, date_scanned;
    private String product_barcode, product_name, product_brand;

    /**
     * Same instance returned by every buildFromCursor call; a later call empties and refills lists
     * returned earlier.
     */
    private static List<ScannedLabelItem> labelItems = new ArrayList<>();
    private static String propertiesList = null;

    public int getIs_sent() {
        return is_sent;
    }

    public int getId_scanned_label() {
        return id_scanned_label;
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

    public int getDate_scanned() {
        return date_scanned;
    }

    /**
     * The list carries leading and trailing spaces so it can be concatenated between other SQL
     * text without extra padding.
     */
    public static String getPropertiesInBracket() {
        if (propertiesList == null) {
            StringBuilder properties = new StringBuilder();
            properties.append(" (is_sent, product_barcode, date_scanned, product_name, product_brand) ");

            propertiesList = properties.toString();
        }
        return propertiesList;
    }

    /**
     * Reads columns by position rather than name, so the selecting query must return them in the
     * order noted inside the loop, which differs from getPropertiesInBracket by id_scanned_label
     * in second place. With an empty cursor isAfterLast is already true and the shared list comes
     * back empty.
     */
    public static List<ScannedLabelItem> buildFromCursor(Cursor cursor) {
        labelItems.clear();
        ScannedLabelItem labelItem;
        int indexInList;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // column order: is_sent, id_scanned_label, product_barcode, date_scanned, product_name, product_brand
            indexInList = 0;

            labelItem = new ScannedLabelItem();

            // NULL columns fall back to 0 for ints and to an empty string for text.
            labelItem.is_sent = cursor.isNull(indexInList) ? 0 : cursor.getInt(indexInList);
            indexInList++;

            labelItem.id_scanned_label = cursor.isNull(indexInList) ? 0 : cursor.getInt(indexInList);
            indexInList++;

            labelItem.product_barcode = cursor.isNull(indexInList) ? "" : cursor.getString(indexInList);
            indexInList++;

            labelItem.date_scanned = cursor.isNull(indexInList) ? 0 : cursor.getInt(indexInList);
            indexInList++;

            labelItem.product_name = cursor.isNull(indexInList) ? "" : cursor.getString(indexInList);
            indexInList++;

            labelItem.product_brand = cursor.isNull(indexInList) ? "" : cursor.getString(indexInList);

            labelItems.add(labelItem);
            cursor.moveToNext();
        }
        return labelItems;
    }

}
