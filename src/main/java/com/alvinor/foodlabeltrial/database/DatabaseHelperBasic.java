/*
 * Stores the app's local shopping records in a bundled SQLite database: purchased lists, the
 * products and photos attached to each list, scanned labels and photos taken for new products.
 * Each method opens the database, runs one parameterised statement through rawQuery, and turns the
 * cursor into model objects with the models' static builders. It then closes both the cursor and
 * the database, so no connection is held between calls. Inserts, updates and deletes also go
 * through rawQuery and depend on the cursor being stepped to execute. Lists and labels carry an
 * is_sent flag: unsent rows are read for sending, updatePurchasedList flips lists to sent, and the
 * history and count queries read only sent lists.
 */
package com.alvinor.foodlabeltrial.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvinor.foodlabeltrial.models.DataHistory;
import com.alvinor.foodlabeltrial.models.HistorySelectedTable;
import com.alvinor.foodlabeltrial.models.Image;
import com.alvinor.foodlabeltrial.models.PurchasedListImageItem;
import com.alvinor.foodlabeltrial.models.PurchasedListItem;
import com.alvinor.foodlabeltrial.models.PurchasedProductItem;
import com.alvinor.foodlabeltrial.models.ScannedLabelItem;
import com.alvinor.foodlabeltrial.utils.Log;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteAssetHelper will load your pre-built database
 *
 */
public class DatabaseHelperBasic extends SQLiteAssetHelper {
    private static String TAG = "com.alvinor.foodswitch.database.DatabaseHelperBasic";
    /**
     * Passed both to the superclass and to setForcedUpgrade, so raising it together with a new
     * bundled asset is what drives the replacement done in the constructor.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * SQLiteAssetHelper looks for a bundled asset under this name to copy on first open.
     */
    private static final String DATABASE_NAME = "foodswitchbasic";

    public DatabaseHelperBasic(Context context) {
        // A null factory makes SQLite use its default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Asks SQLiteAssetHelper to overwrite an older on-device copy with the bundled asset
        // instead of running upgrade scripts, so rows saved locally in an older copy do not carry
        // over.
        setForcedUpgrade(DATABASE_VERSION);
    }

    /**
     * Insert purchasedProduct
     *
     */
    public void insertPurchasedProduct(int id_purchased_list, long date_scanned,
                                       String product_barcode, String product_name) {
        // Starts as null so the finally block can tell whether opening failed before there was
        // anything to close.
        SQLiteDatabase db = null;
        try {
            // Reopens the helper's database on every call, because each method here closes it when
            // done.
            db = this.getReadableDatabase();
            // The column list from PurchasedProductItem must name four columns in the same order
            // as the parameters below: list id, scan date, barcode, name.
            String sql = "INSERT INTO purchased_products "
                    + PurchasedProductItem.getPropertiesForInsertPurchasedProduct()
                    + "VALUES (?, ?, ?, ?)";
            // The int and long are turned into text because rawQuery only takes String arguments.
            String[] parameters = {Integer.toString(id_purchased_list), Long.toString(date_scanned),
                    product_barcode, product_name};
            // rawQuery returns a lazy cursor; the INSERT only executes when the cursor is first
            // moved.
            Cursor cursor = db.rawQuery(sql, parameters);
            try {
                // Stepping the cursor is what runs the insert; an INSERT yields no rows, so
                // moveToFirst returns false and the method returns, with the finally blocks still
                // closing the cursor and the database.
                if (!cursor.moveToFirst())
                    return;
            } finally {
                cursor.close();
            }
        } finally {
            // db is still null only if getReadableDatabase threw, and then there is nothing to
            // close.
            if (db != null)
                db.close();
        }
    }
    /**
     * Insert CAMERA_PICS_CREATE
     *
     */
    public void insertPurchaseListImage(int id_purchased_list, String imageBase64, String imageName) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO ");
            sql.append("purchase_lists_images ");
            // The Base64 image text goes into the image_url column; selectPurchasedListImages
            // reads it back from that same column.
            sql.append("(id_purchase_list,image_url, image_name)");
            sql.append("VALUES ");
            sql.append("(?, ?, ?)");
            String[] parameters = {Integer.toString(id_purchased_list), imageBase64, imageName};
            // As with the other writes, the insert runs only when moveToFirst steps this cursor.
            Cursor cursor = db.rawQuery(sql.toString(), parameters);
            try {
                if (!cursor.moveToFirst())
                    return;
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null)
                db.close();
        }
    }

    //insert new product when open photo
    public void insertNewProductImage(String imageB64) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO ");
            // Each call adds one row holding a single Base64 image.
            sql.append("new_product_images (image) ");
            sql.append("VALUES (?) ");
            String[] parameters = {imageB64};
            // The insert executes when moveToFirst below steps the cursor.
            Cursor cursor = db.rawQuery(sql.toString(), parameters);
            try {
                if (!cursor.moveToFirst())
                    return;
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null)
                db.close();
        }
    }

    //select all
    public List<Image> selectAllNewProductImages() {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append("image");
            sql.append(" FROM new_product_images");
            // An empty argument array, because the query has no placeholders.
            String[] parameters = {};
            Cursor cursor = db.rawQuery(sql.toString(), parameters);
            try {
                Log.i(TAG,"DATABASE_NAME");
                // Unlike the other list queries in this class, an empty table gives null rather
                // than an empty list, so callers must check for null.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                Log.i(TAG,"not empty result");
                // The builder receives the cursor already positioned on the first row.
                return Image.buildFromCursor(cursor);
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Insert scanned label
     *
     */
    public void insertScannedLabel(int is_sent, String product_barcode, long date_scanned,
                                   String product_name, String product_brand) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            // The five columns from ScannedLabelItem must match the parameter order: is_sent,
            // barcode, scan date, name, brand.
            String sql = "INSERT INTO scanned_labels "
                    + ScannedLabelItem.getPropertiesInBracket()
                    + "VALUES (?, ?, ?, ?, ?)";
            String[] parameters = {Integer.toString(is_sent), product_barcode, Long.toString(date_scanned),
                    product_name, product_brand};
            // The insert runs when moveToFirst steps the cursor.
            Cursor cursor = db.rawQuery(sql, parameters);
            try {
                if (!cursor.moveToFirst()) {
                    return;
                }
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * insert purchased list
     *
     */
    public void insertPurchasedList(int is_sent, long date_send,
                                    double location_latitude, double location_longitude) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            // The four columns from PurchasedListItem must match the parameter order: is_sent,
            // send date, latitude, longitude.
            String sql = "INSERT INTO purchased_lists "
                    + PurchasedListItem.getPropertiesForInsertPurchasedList()
                    + "VALUES (?, ?, ?, ?)";
            // Double.toString turns a latitude such as -33.87 into the text "-33.87" for binding.
            String[] parameters = {Integer.toString(is_sent), Long.toString(date_send),
                    Double.toString(location_latitude), Double.toString(location_longitude)};
            Cursor cursor = db.rawQuery(sql, parameters);
            try {
                if (!cursor.moveToFirst()) {
                    return;
                }
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Select unsent purchased list
     *
     */
    public PurchasedListItem selectPurchasedList() {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            String sql = "SELECT "
                    + PurchasedListItem.getPropertiesAsCommaSeparatedList()
                    + " FROM purchased_lists WHERE is_sent == 0 LIMIT 1 ";
            String[] parameters = {};
            Cursor cursor = db.rawQuery(sql, parameters);
            try {
                if (!cursor.moveToFirst()) {
                    // Returns null when every list is already sent.
                    return null;
                }
                return PurchasedListItem.buildFromCursor(cursor);
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null)
                db.close();
        }
    }
/**
 * Select all purchased lists
*/
    public List<PurchasedListItem> selectAllPurchasedLists() {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            String sql = "SELECT "
                    + PurchasedListItem.getPropertiesAsCommaSeparatedList()
                    + " FROM purchased_lists";
            String[] parameters = {};
            Cursor cursor = db.rawQuery(sql, parameters);
            try {
                Log.i( TAG,"DATABASE_NAME");
                if (!cursor.moveToFirst()) {

                    // An empty table gives an empty list, not null.
                    return new ArrayList<>();
                }
                Log.i( TAG,"DATABASE_NAME pass second");
                // The builder starts reading from the first row, where moveToFirst left the
                // cursor.
                return PurchasedListItem.buildAllFromCursor(cursor);
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Select all pics for current purchased list
     *
     */
    public List<PurchasedListImageItem> selectPurchasedListImages(int idPurchasedList) {

        SQLiteDatabase db = null;

        try {
            db = this.getReadableDatabase();

            StringBuilder sql = new StringBuilder();

            sql.append("SELECT ");
            sql.append("id_purchase_list_image, id_purchase_list, image_url, image_name");
            sql.append(" FROM purchase_lists_images");
            // Matches every image row belonging to the given list id.
            sql.append(" WHERE id_purchase_list == ? ");

            String[] parameters = {String.valueOf(idPurchasedList)};

            Cursor cursor = db.rawQuery(sql.toString(), parameters);

            try {
                if (!cursor.moveToFirst()) {
                    // Returns an empty list when the list has no images.
                    return new ArrayList<>();
                }
                return PurchasedListImageItem.buildFromCursor(cursor);
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Select purchased image item for id
     *
     */
    public PurchasedListImageItem selectPurchasedImageItem(int idPurchasedImage) {

        SQLiteDatabase db = null;

        try {
            db = this.getReadableDatabase();

            StringBuilder sql = new StringBuilder();

            sql.append("SELECT ");
            sql.append("id_purchase_list_image, id_purchase_list, image_url, image_name");
            sql.append(" FROM purchase_lists_images");
            // Matches by the image row's own id rather than by its list, so at most the first
            // matching row is built.
            sql.append(" WHERE id_purchase_list_image == ? ");

            String[] parameters = {String.valueOf(idPurchasedImage)};

            Cursor cursor = db.rawQuery(sql.toString(), parameters);

            try {
                if (!cursor.moveToFirst()) {
                    // Returns null when no image has that id.
                    return null;
                }
                return PurchasedListImageItem.buildFromCursorOnePurchasedImageItem(cursor);
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Select the latest scanned barcode
     *
     */
    public String selectMaxBarcodeValue() {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT");
            // When a bare column is used with MAX, SQLite takes product_barcode from the row
            // holding the highest id. With ids 3 and 7, the barcode of row 7 is returned.
            sql.append(" MAX(id_scanned_label), product_barcode");
            sql.append(" FROM scanned_labels");
            String[] parameters = {};
            Cursor cursor = db.rawQuery(sql.toString(), parameters);
            try {
                if (!cursor.moveToFirst()) {
                    return "";
                }
                // An aggregate with no GROUP BY always yields one row, and on an empty table both
                // columns are NULL, so this returns "" and callers never get null.
                return cursor.isNull(1) ? "" : cursor.getString(1);
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Select all scanned products for current purchased list
     *
     */
    public List<PurchasedProductItem> selectPurchasedListProducts(int idPurchasedList) {

        SQLiteDatabase db = null;

        try {
            db = this.getReadableDatabase();

            StringBuilder sql = new StringBuilder();

            sql.append("SELECT ");
            // The builder reads the columns in this order, so it must be kept in step with
            // PurchasedProductItem.buildFromCursor.
            sql.append("id_purchased_list, id_purchased_product, date_scanned, product_barcode, product_name, product_brand ");
            sql.append(" FROM purchased_products");
            sql.append(" WHERE id_purchased_list == ? ");

            String[] parameters = {String.valueOf(idPurchasedList)};

            Cursor cursor = db.rawQuery(sql.toString(), parameters);

            try {
                if (!cursor.moveToFirst()) {
                    // Returns an empty list when the list has no products.
                    return new ArrayList<PurchasedProductItem>();
                }
                return PurchasedProductItem.buildFromCursor(cursor);
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Select scanned unsent barcodes
     *
     */
    public List<ScannedLabelItem> selectScannedLabels() {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append("is_sent, id_scanned_label, product_barcode, date_scanned, product_name, product_brand ");
            sql.append(" FROM scanned_labels");
            // Only labels with is_sent 0 are returned; deleteAllScannedLabels later removes rows
            // whatever their flag.
            sql.append(" WHERE is_sent == 0 ");
            String[] parameters = {};
            Cursor cursor = db.rawQuery(sql.toString(), parameters);
            try {
                if (!cursor.moveToFirst()) {
                    return new ArrayList<>();
                }
                return ScannedLabelItem.buildFromCursor(cursor);
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Mark all unsent purchased lists as sent (is_sent = 1)
     */

    public List<ScannedLabelItem> updatePurchasedList() {

        SQLiteDatabase db = null;

        try {
            db = this.getReadableDatabase();

            StringBuilder sql = new StringBuilder();

            sql.append("UPDATE purchased_lists");
            sql.append(" SET is_sent = 1");
            // Only rows still at 0 change, so after this call selectPurchasedList finds nothing
            // until a new list is inserted.
            sql.append(" WHERE is_sent == 0 " );

            String[] parameters = {};

            // The UPDATE executes when moveToFirst steps this cursor.
            Cursor cursor = db.rawQuery(sql.toString(), parameters);

            try {
                // An UPDATE yields no result rows, so moveToFirst returns false once the update
                // has run, and the method returns null.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                return ScannedLabelItem.buildFromCursor(cursor);
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Delete all scanned labels
     *
     */
    public void deleteAllScannedLabels() {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            // With no WHERE clause, every scanned label is removed, sent or unsent.
            sql.append("DELETE FROM scanned_labels");
            String[] parameters = {};
            Cursor cursor = db.rawQuery(sql.toString(), parameters);
            try {
                if (!cursor.moveToFirst())
                    return;
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Delete all purchased list images
     *
     */
    public void deleteAllPurchasedListImages() {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            // Removes the images of every purchased list, not just one list.
            sql.append("DELETE FROM purchase_lists_images");
            String[] parameters = {};
            Cursor cursor = db.rawQuery(sql.toString(), parameters);
            try {
                if (!cursor.moveToFirst())
                    return;
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null)
                db.close();
        }
    }

    //delete all taken photos
    public void deleteAllTakenPhotos() {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            // Removes every photo stored by insertNewProductImage.
            sql.append("DELETE FROM new_product_images");
            String[] parameters = {};
            Cursor cursor = db.rawQuery(sql.toString(), parameters);
            try {
                if (!cursor.moveToFirst())
                    return;
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Delete item (image) with specifiq id
     *
     */
    public void deleteItemPurchasedListImage(int id) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("DELETE FROM ");
            sql.append("purchase_lists_images");
            // Deletes one image by its row id; an id that matches nothing changes nothing.
            sql.append(" WHERE  id_purchase_list_image == ? ");
            String[] parameters = {Integer.toString(id)};
            Cursor cursor = db.rawQuery(sql.toString(), parameters);
            try {
                if (!cursor.moveToFirst())
                    return;
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Deletes one product row by its id_purchased_product; the list row stays, so its count in
     * selectHistoryList drops by one.
     */
    public void deleteItemPurchasedProduct(int id) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("DELETE FROM ");
            sql.append("purchased_products");
            sql.append(" WHERE  id_purchased_product == ? ");
            String[] parameters = {Integer.toString(id)};
            Cursor cursor = db.rawQuery(sql.toString(), parameters);
            try {
                if (!cursor.moveToFirst())
                    return;
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null)
                db.close();
        }
    }

    public ArrayList<DataHistory> selectHistoryList() {
        // An instance is needed because HistorySelectedTable's buildFromCursor is called on an
        // object, unlike the static builders used above.
        HistorySelectedTable selectHistory = new HistorySelectedTable();
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            // COUNT comes first, followed by every list column. Because of the LEFT JOIN, a sent
            // list with three products counts 3, and one with none still appears with 0, since
            // COUNT skips the NULL product id. Only lists with is_sent equal to '1' are included.
            sql.append("SELECT COUNT(p.id_purchased_product), l.* FROM purchased_lists l LEFT JOIN purchased_products p ON p.id_purchased_list = l.id_purchased_list WHERE l.is_sent = '1' GROUP BY l.id_purchased_list, l.date_send");
            String[] parameters = {};
            Cursor cursor = db.rawQuery(sql.toString(), parameters);
            try {
                if (!cursor.moveToFirst()) {
                    // Returns an empty list when no list has been sent.
                    return new ArrayList<DataHistory>();
                }
                return selectHistory.buildFromCursor(cursor);
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null)
                db.close();
        }
    }
//count items from all sent purchased lists
    public int countSentItems() {
        SQLiteDatabase db = null;

        try {
            db = this.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            // The WHERE test on pl drops products whose list is missing, so the LEFT JOIN acts
            // like an inner join. For example, sent list A with 2 products and unsent list B with
            // 5 gives 2.
            sql.append("SELECT count(pp.id_purchased_product) FROM purchased_products pp LEFT JOIN  purchased_lists pl ON pp.id_purchased_list = pl.id_purchased_list WHERE pl.is_sent = 1");
            String[] parameters = {};

            Cursor cursor = db.rawQuery(sql.toString(), parameters);
            try {
                if (!cursor.moveToFirst()) {
                    return 0;
                }
                // COUNT always yields one row, so the value comes from here and is 0 when nothing
                // matches.
                return cursor.getInt(0);
            } finally {
                cursor.close();
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
