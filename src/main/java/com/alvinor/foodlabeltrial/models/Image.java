/*
 * Wraps one image string and builds a list of them from the first column of a cursor.
 */
package com.alvinor.foodlabeltrial.models;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Image {

    private String image;
    private static List<Image> images = new ArrayList<>();

    public Image() {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Uses one static list for all calls: each call clears it, adds one Image per row with null
     * read as an empty string, and returns that same list, so results from an earlier call are
     * replaced. An empty cursor gives an empty list.
     */
    public static List<Image> buildFromCursor(Cursor results) {
        Image item = null;

        images.clear();
        results.moveToFirst();
        while (!results.isAfterLast()) {
            item = new Image();
            item.image = results.isNull(0) ? "" : results.getString(0);
            images.add(item);
            results.moveToNext();
        }
        return images;
    }

}
