/*
 * Reads product data from a second bundled database: a product count, the product matching a
 * barcode, and up to ten alternatives from the same food group. Unlike the basic helper, it keeps
 * one SQLiteDatabase in a field. openDB reopens that handle when it is missing or closed, and both
 * find methods close it when they finish, so every query method calls openDB first.
 */
package com.alvinor.foodlabeltrial.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvinor.foodlabeltrial.models.ProductItem;
import com.alvinor.foodlabeltrial.utils.Log;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.List;

/**
 * SQLiteAssetHelper will load your pre-built database for you, as long as you put
 * it in app/src/main/assets
 */
public class DatabaseHelperCached extends SQLiteAssetHelper {
    private static final String TAG = "com.alvinor.foodswitch.database.DatabaseHelperCached";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ausfoodswitch";

    /**
     * A shared handle that the find methods close and openDB reopens.
     */
    SQLiteDatabase db;

    public DatabaseHelperCached(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public Cursor getCountProducts() {
        openDB();
        String sql = "SELECT count(product_index) FROM products";
        // The cursor is returned open, so the caller must close it and read it before calling a
        // find method, since those close the shared database.
        return db.rawQuery(sql, new String[]{});
    }

    public void openDB() {
        if (db == null) {
            Log.e(TAG, "::openDB:database was null");
            db = this.getReadableDatabase();
        }
        // After a find method closes the database, the field is non-null but closed, and this
        // branch reopens it.
        if (db != null && !db.isOpen()) {
            Log.e(TAG, "::openDB:database was  not null  and is not opened ");
            db = this.getReadableDatabase();
        }
    }

    /**
     * Find products for based on the barcode
     */
    public ProductItem findProductsForBarcode(String barcode) {
        openDB();
        try {
            String sql = "SELECT "
                    + ProductItem.getPropertiesAsCommaSeparatedList()
                    + " FROM products as p inner join base_products as b on p.base_product_id = b.base_product_id " +
                    " LEFT JOIN food_groups as f ON b.food_group_id = f.food_group_id " +
                    " WHERE product_gtin == ? LIMIT 1 ";
            String[] parameters = {barcode};
            Cursor cursor = db.rawQuery(sql, parameters);
            try {

                if (!cursor.moveToFirst()) {
                    return null;
                }
                Log.i("TAG", "::findProductsForBarcode:" + cursor.toString());

                return ProductItem.buildFromCursor(cursor);

            } finally {
                cursor.close();
            }
        } finally {
            // Closing here is why openDB must check isOpen before the next query.
            if (db != null)
                db.close();
        }
    }

    /**
     * find alternatives based on the foodgroup id
     *
     */
    public List<ProductItem> findAlternativeProductsByFoodGroupId(String foodGroupId, String productName) {

        openDB();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append(ProductItem.getPropertiesAsCommaSeparatedList());
            sql.append(" FROM products as p inner join base_products as b on p.base_product_id = b.base_product_id ");
            sql.append(" LEFT JOIN food_groups as f ON b.food_group_id = f.food_group_id ");
            sql.append(" WHERE b.food_group_code == ? AND (b.total_fat is not null AND b.saturated_fat is not null ");
            // Candidates must share the food group code, have all five nutrient values present,
            // and differ by name from the current product. They come in random order, capped at
            // ten.
            sql.append("AND b.sodium is not null AND b.salt is not null AND b.sugar is not null) AND p.product_name <> ? ORDER BY RANDOM() LIMIT 10 ");
            String[] parameters = {foodGroupId, productName};
            Log.e("TAG", "::findAlternativeProductsByFoodGroupId:" + sql.toString());
            Cursor cursor = db.rawQuery(sql.toString(), parameters);
            try {
                if (!cursor.moveToFirst()) {
                    // Returns null, not an empty list, when nothing qualifies.
                    return null;
                }
                return ProductItem.buildAlternativesFromCursor(cursor);

            } finally {
                cursor.close();
            }
        } finally {
            if (db != null)
                db.close();
        }
    }
}
