/*
 * Holds one purchased-list image record (its ids, URL and name) on top of Product. It builds
 * records from a cursor whose first four columns are the image id, list id, URL and name.
 * buildFromCursor walks every row into a shared static list, while
 * buildFromCursorOnePurchasedImageItem reads only the row the cursor is on. Null columns become 0
 * for ids and an empty string for text.
 */
package com.alvinor.foodlabeltrial.models;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PurchasedListImageItem extends Product {

    private static String TAG = "com.alvinor.foodswitch.models.PurchasedListImageItem";
    int id_purchase_list_image;
    int id_purchase_list;
    String image_url;
    String image_name;
    /**
     * Shared by every buildFromCursor call, which clears it first, so a list returned earlier
     * changes on the next call.
     */
    static List<PurchasedListImageItem> listImages = new ArrayList<PurchasedListImageItem>();



    /**
     * Runs Product's no-argument constructor; the fields declared here stay at 0 or null until
     * set.
     */
    public PurchasedListImageItem() {
        super();
    }

    public int getId_purchase_list_image() {
        return id_purchase_list_image;
    }

    public void setId_purchase_list_image(int id_purchase_list_image) {
        this.id_purchase_list_image = id_purchase_list_image;
    }

    public int getId_purchase_list() {
        return id_purchase_list;
    }

    public void setId_purchase_list(int id_purchase_list) {
        this.id_purchase_list = id_purchase_list;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    /**
     * On an empty cursor moveToFirst finds no row, isAfterLast is true, and the cleared list comes
     * back empty.
     */
    public static List<PurchasedListImageItem> buildFromCursor(Cursor results) {
        PurchasedListImageItem item = null;

        listImages.clear();
        results.moveToFirst();
        while (!results.isAfterLast()) {
            item = new PurchasedListImageItem();

            int id_purchase_list_image = results.isNull(0) ? 0 : results
                    .getInt(0);
            int id_purchase_list = results.isNull(1) ? 0 : results
                    .getInt(1);
            String image_url = results.isNull(2) ? "" : results
                    .getString(2);
            String image_name = results.isNull(3) ? "" : results
                    .getString(3);

            item.id_purchase_list_image = id_purchase_list_image;
            item.id_purchase_list = id_purchase_list;
            item.image_url = image_url;
            item.image_name = image_name;

            listImages.add(item);

            results.moveToNext();
        }
        return listImages;
    }

    /**
     * Does not move the cursor, so the caller must have it on a row first, for example after
     * moveToFirst returns true. Unlike buildFromCursor, it returns a new object each time and
     * shares no list.
     */
    public static PurchasedListImageItem buildFromCursorOnePurchasedImageItem(Cursor results) {
        PurchasedListImageItem item = null;
        item = new PurchasedListImageItem();

        int id_purchase_list_image = results.isNull(0) ? 0 : results
                .getInt(0);
        int id_purchase_list = results.isNull(1) ? 0 : results
                .getInt(1);
        String image_url = results.isNull(2) ? "" : results
                .getString(2);
        String image_name = results.isNull(3) ? "" : results
                .getString(3);

        item.id_purchase_list_image = id_purchase_list_image;
        item.id_purchase_list = id_purchase_list;
        item.image_url = image_url;
        item.image_name = image_name;

        return item;
    }
}
