/*
 * Models one product row with nutrient values, gluten flags and label fields, and builds instances
 * from database cursors. getPropertiesAsCommaSeparatedList gives the select list, and
 * buildFromCursor reads it by fixed column positions, so the two must change together.
 * buildAlternativesFromCursor runs every row through buildFromCursor into one shared static list.
 * Numbers left unset stay at -1, which translateValue shows as "?". The gluten checks test bit
 * flags on glutenStatus and glutenHealthierChoicesMode.
 */
package com.alvinor.foodlabeltrial.models;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ProductItem {
    /**
     * Shared by all calls to buildAlternativesFromCursor; each call clears and refills it.
     */
    private static List<ProductItem> productItems = new ArrayList<ProductItem>();
    public int productId;
    public int baseProductId;
    public String barcode;
    public String productName;
    public int productAttributes;

    /**
     * Distinct bit values, so several can be combined in one int; translateValue tests bit 256 in
     * its status argument.
     */
    public static final int XFS_ATTRIB_DO_NOT_SHOW_IN_HEALTHIER_CHOICES = 32;
    public static final int XFS_ATTRIB_RECONSTITUTED = 16;
    public static final int XFS_ATTRIB_PER_100G = 4;
    public static final int XFS_ATTRIB_PER_100ML = 8;
    public static final int XFS_ATTRIB_SUSPECT = 256;
    public static final int XFS_ATTRIB_INVALID = 128;

    public int foodGroupId;
    public String foodGroupMessage;
    public String foodGroupMessageGluten;
    public double servingSize;
    public double energy;
    public double totalFat;
    public double saturatedFat;
    public double sugar;
    public double sodium;
    public double salt;

    /**
     * Status bit that makes translateValue put "< " before the number.
     */
    private static final int XFS_TL_LESSTHAN = 64;

    /**
     * Each colour carries an int code that matches the BOTTLE_ constants below: GREEN 3, AMBER 4
     * (yellow), RED 1, UNKNOWN 0.
     */
    public enum TrafficLightColour {

        GREEN(3), AMBER(4), RED(1), UNKNOWN(0);
        int color;

        TrafficLightColour(int color) {
            setColor(color);
        }

        /**
         * Enum constants are single shared instances, so calling setColor changes the code for
         * every user of that colour.
         */
        public void setColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    private static final int BOTTLE_BLACK = 0;
    private static final int BOTTLE_RED = 1;
    private static final int BOTTLE_GREEN = 3;
    private static final int BOTTLE_YELLOW = 4;

    /**
     * Bit flags tested against glutenStatus; XFS_GL_UNKNOWN further down is another bit of the
     * same field.
     */
    public static final int XFS_GL_GLUTEN_FREE = 1;
    private static final int XFS_GL_GLUTEN_FREE_BY_INGREDIENTS = 4;
    private static final int XFS_GL_NATURALLY_GLUTEN_FREE = 8;
    public static final int XFS_GL_CONTAINS_GLUTEN = 16;
    /**
     * These three are tested against glutenHealthierChoicesMode, not glutenStatus, so their values
     * can repeat the status flags' values without clashing.
     */
    private static final int XFS_GL_USE_GLUTEN_FREE_ORDERING = 0x01;
    private static final int XFS_GL_USE_GENERAL_ORDERING = 0x02;
    private static final int XFS_GL_DO_NOT_QUERY = 0x04;
    private static final int XFS_GL_UNKNOWN = 0x20;
    private static final int XFS_TL_SUSPECT = 256;

    public int glutenStatus;
    public int glutenHealthierChoicesMode;

    public int requestIngredientsPhoto;
    public int nip_type;
    private String tll;
    private String digt;
    private String hsr;
    private String wl;
    private String ni;
    private int per100ml;
    private double serving_size;

    /**
     * -1 marks a value as not loaded. translateValue turns negative values into "?", and the
     * gluten checks read -1 as every bit set.
     */
    public ProductItem() {

        productId = -1;
        barcode = "";
        productName = "";
        productAttributes = 0;
        baseProductId = -1;

        foodGroupId = -1;
        servingSize = -1;
        energy = -1;
        totalFat = -1;
        saturatedFat = -1;
        sugar = -1;
        sodium = -1;
        salt = -1;

        glutenStatus = -1;
        glutenHealthierChoicesMode = -1;
        requestIngredientsPhoto = -1;

        nip_type = -1;
        per100ml = 0;
    }

    /**
     * Example: with threshold 0.5, value 0.3 and units "g" give "0g". Value 12.34 with status 320
     * (256 suspect plus 64 less-than) and format "%.1f" gives "? < 12.3g". A value of -1 gives
     * "?".
     */
    public String translateValue(double value, double threshold,
                                 int trafficLightStatus, String format, String units) {

        String result;

        if (value < 0) {
            result = "?";
        } else if (value < threshold) {
            result = String.format("0%s", units);
        } else {
            StringBuilder builder = new StringBuilder();
            if ((trafficLightStatus & XFS_ATTRIB_SUSPECT) != 0) {
                builder.append("? ");
            }
            if ((trafficLightStatus & XFS_TL_LESSTHAN) != 0) {
                builder.append("< ");
            }
            builder.append(String.format(format, value));
            builder.append(units);
            result = builder.toString();
        }
        return result;
    }

    public int getNipType() {
        return nip_type;
    }

    public String getTll() {
        return tll;
    }

    public String getDigt() {
        return digt;
    }

    public String getHsr() {
        return hsr;
    }

    public String getWl() {
        return wl;
    }

    public String getNi() {
        return ni;
    }

    public int getPer100ml() {
        return per100ml;
    }

    public double getServingSize() {
        return serving_size;
    }

    private static String propertiesList = null;

    /**
     * Built on the first call and cached in propertiesList after that. A column's position in this
     * list is the index buildFromCursor reads, from 0 for p.product_index up to 20 for
     * b.food_group_code.
     */
    public static String getPropertiesAsCommaSeparatedList() {

        if (propertiesList == null) {
            StringBuilder build = new StringBuilder();

            build.append("p.product_index, p.base_product_id, p.product_name, p.product_gtin, ");
            build.append("b.food_group_id, b.serving_size, b.nip_type, ");
            build.append("b.energy, b.total_fat, b.saturated_fat, b.sugar, b.sodium, b.salt, ");
      
            build.append("b.tll, b.digt, b.hsr, b.wl, b.ni, b.per100ml, b.serving_size, ");
            build.append("b.food_group_code");
            propertiesList = build.toString();
        }
        return propertiesList;
    }

    /**
     * Reads only the row the cursor is on and never moves it. A null column keeps the
     * constructor's default, such as -1 or "".
     */
    public static ProductItem buildFromCursor(Cursor results) {

        ProductItem item = new ProductItem();

        int productIndex = 0;
        int baseProductIndex = 1;

        int name = 2;
        int barcode = 3;

        // Column 20 is b.food_group_code in the select list; column 4, b.food_group_id, is not
        // read.
        int foodGroupIndex = 20;

        // Columns 5 and 19 both hold b.serving_size: column 5 fills servingSize, and column 19
        // fills serving_size, which getServingSize returns.
        int servingSizeIndex = 5;
        int nipType = 6;
        int energyIndex = 7;
        int totalFatIndex = 8;
        int saturatesIndex = 9;
        int sugarIndex = 10;
        int sodiumIndex = 11;
        int saltIndex = 12;

        int tllInd = 13;
        int digtInd = 14;
        int hsrInd = 15;
        int wlInd = 16;
        int niInd = 17;
        int per100mlInd = 18;
        int servingSizeInd = 19;

        if (!results.isNull(productIndex)) {
            item.productId = results.getInt(productIndex);
        }
        if (!results.isNull(baseProductIndex)) {
            item.baseProductId = results.getInt(baseProductIndex);
        }
        if (!results.isNull(name)) {
            item.productName = results.getString(name);
        }

        if (!results.isNull(barcode)) {
            item.barcode = results.getString(barcode);
        }

        if (!results.isNull(foodGroupIndex)) {
            item.foodGroupId = results.getInt(foodGroupIndex);
        }

        if (!results.isNull(servingSizeIndex)) {
            item.servingSize = results.getDouble(servingSizeIndex);
        }

        if (!results.isNull(nipType)) {
            item.nip_type = results.getInt(nipType);
        }
        if (!results.isNull(energyIndex)) {
            item.energy = results.getDouble(energyIndex);
        }
        if (!results.isNull(totalFatIndex)) {
            item.totalFat = results.getDouble(totalFatIndex);
        }
        if (!results.isNull(saturatesIndex)) {
            item.saturatedFat = results.getDouble(saturatesIndex);
        }
        if (!results.isNull(sugarIndex)) {
            item.sugar = results.getDouble(sugarIndex);
        }
        if (!results.isNull(sodiumIndex)) {
            item.sodium = results.getDouble(sodiumIndex);
        }
        if (!results.isNull(saltIndex)) {
            item.salt = results.getDouble(saltIndex);
        }
    
        
        
        if (!results.isNull(tllInd)) {
            item.tll = results.getString(tllInd);
        }
        if (!results.isNull(digtInd)) {
            item.digt = results.getString(digtInd);
        }
        if (!results.isNull(hsrInd)) {
            item.hsr = results.getString(hsrInd);
        }
        if (!results.isNull(wlInd)) {
            item.wl = results.getString(wlInd);
        }
        if (!results.isNull(niInd)) {
            item.ni = results.getString(niInd);
        }
        
        if (!results.isNull(per100mlInd)) {
            item.per100ml = results.getInt(per100mlInd);
        }
        if (!results.isNull(servingSizeInd)) {
            item.serving_size = results.getDouble(servingSizeInd);
        }
        
        return item;
    }

    /**
     * Starts at the first row and adds one item per row. The returned list is the shared static
     * one, so the next call empties it. An empty cursor gives an empty list.
     */
    public static List<ProductItem> buildAlternativesFromCursor(Cursor results) {

        productItems.clear();
        results.moveToFirst();
        while (!results.isAfterLast()) {
            productItems.add(buildFromCursor(results));
            results.moveToNext();
        }
        return productItems;
    }

    /**
     * Falls back to the barcode when there is no name, and puts spaces around slashes, so
     * "Milk/Cream" becomes "Milk / Cream".
     */
    public String getProductName() {
        if (productName == null || productName.length() == 0) {
            return barcode;
        }
        return productName.replace("/", " / ");
    }

    /**
     * While glutenStatus is still -1 every bit is set, so this check and the other status checks
     * all return true.
     */
    public boolean glutenFreeByIngredients() {
        return (glutenStatus & XFS_GL_GLUTEN_FREE_BY_INGREDIENTS) > 0;
    }

    public boolean glutenFree() {
        return (glutenStatus & XFS_GL_GLUTEN_FREE) > 0;
    }

    public boolean naturallyGlutenFree() {
        return (glutenStatus & XFS_GL_NATURALLY_GLUTEN_FREE) > 0;
    }

    public boolean containsGluten() {
        return (glutenStatus & XFS_GL_CONTAINS_GLUTEN) > 0;
    }

    /**
     * Mode checks read glutenHealthierChoicesMode, which also starts at -1 and so tests true for
     * all three flags until set.
     */
    public boolean glutenUseGlutenFreeOrdering() {
        return (glutenHealthierChoicesMode & XFS_GL_USE_GLUTEN_FREE_ORDERING) > 0;
    }

    public boolean glutenUseGeneralOrdering() {
        return (glutenHealthierChoicesMode & XFS_GL_USE_GENERAL_ORDERING) > 0;
    }

    public boolean glutenDoNotQuery() {
        return (glutenHealthierChoicesMode & XFS_GL_DO_NOT_QUERY) > 0;
    }

    public boolean glutenStatusUnknown() {
        return (glutenStatus & XFS_GL_UNKNOWN) > 0;
    }

    /**
     * A null previous product counts as different. Names are compared case-insensitively after
     * getProductName, so "Milk" and "MILK" match, and an unnamed product is compared by its
     * barcode.
     */
    public boolean hasDifferentNameToPreviousProduct(ProductItem prevProduct) {
        return prevProduct == null ? true
                : !getProductName().equalsIgnoreCase(prevProduct.getProductName());
    }

    /**
     * A null or empty string counts as no message, here and in hasMessage.
     */
    public boolean hasGlutenMessage() {
        return !(foodGroupMessageGluten == null || foodGroupMessageGluten.length() == 0);
    }

    public boolean hasMessage() {
        return !(foodGroupMessage == null || foodGroupMessage.length() == 0);
    }
}
