/*
 * Assembles one request body for the server. The constructor stores the member id and sets the
 * comment and both dates to empty strings. addProduct, addImages and addLabels each build a small
 * object and append it to its own array, using a per-array counter as the next index. getJSON then
 * writes the scalar fields and whichever arrays are non-empty into a single JSONObject field and
 * returns it, so every call, including toString, reuses and overwrites that same object. JSON
 * errors are printed and swallowed, which leaves a field unset rather than failing the call.
 */
package com.alvinor.foodlabeltrial.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {

    private static final String Tag = "***Json Builder";
    /**
     * Shared across getJSON calls; keys are overwritten but never removed, so an array that has
     * been added once stays in the output.
     */
    private JSONObject json = new JSONObject();

    private JSONArray Products = new JSONArray();
    private JSONArray Images = new JSONArray();
    private JSONArray Labels = new JSONArray();

    /**
     * Next index for each array, incremented once per add call.
     */
    private int intProducts = 0;
    private int intLabels = 0;
    private int intImages = 0;

    private String idMember;
    private String comment;
    private String date_sent;
    private String date_created_list;

    public JsonBuilder(String id_member) {
        comment = "";
        date_sent= "";
        date_created_list= "";
        Log.d(Tag, "set idmemeber on create");
        setIdMember(id_member);
    }

    /**
     * Builds one product entry with scan date, barcode and name; it is the label entry without the
     * member id.
     */
    public JSONObject createProductObj(String d_scanned, String p_barcode, String p_name) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(Constants.DATE_SCANNED, d_scanned);
            jo.put(Constants.PRODUCT_BARCODE, p_barcode);
            jo.put(Constants.PRODUCT_NAME, p_name);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Unlike the top-level id_member, which is written as a String, this one is written as a long.
     */
    public JSONObject createLabelObj(long idMember, String d_scanned, String p_barcode, String p_name) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(Constants.ID_MEMBER, idMember);
            jo.put(Constants.DATE_SCANNED, d_scanned);
            jo.put(Constants.PRODUCT_BARCODE, p_barcode);
            jo.put(Constants.PRODUCT_NAME, p_name);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    public JSONObject createImageObj(String img_url) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(Constants.IMAGE_URL, img_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    public String getIdMember() {
        return idMember;
    }

    public void setIdMember(String id_member) {
        this.idMember = id_member;
    }

    public void addProduct(String d_scanned, String p_barcode, String p_name) {
        JSONObject jo = createProductObj(d_scanned, p_barcode, p_name);
        try {
            // Putting at index intProducts appends, because the counter starts at 0 and grows by
            // one per call.
            Products.put(intProducts, jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intProducts++;
    }

    public void addImages(String img_url) {
        JSONObject jo = createImageObj(img_url);
        try {
            Images.put(intImages,jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intImages++;
    }

    public void addLabels(long idMember, String d_scanned, String p_barcode, String p_name) {
        JSONObject jo = createLabelObj(idMember, d_scanned, p_barcode, p_name);
        try {
            Labels.put(intLabels,jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intLabels++;
    }

    public JSONObject getJSON() {
        try {
            // location is not collected; always sent as zero
            json.put("location_longitude",0);
            json.put("location_latitude",0);
            json.put(Constants.COMMENT,getComment());
            json.put(Constants.DATE_SEND,getDate_sent());
            json.put(Constants.DATE_CREATED_LIST,getDate_created_list());
            json.put(Constants.ID_MEMBER,idMember);

            // Empty arrays are left out entirely, so the images, products and labels keys may be
            // absent from the body.
            if (Images.length() > 0) {
                json.put(Constants.IMAGES,Images);
            }
            if (Products.length() > 0) {
                json.put(Constants.PRODUCTS,Products);
            }
            if (Labels.length() > 0) {
                json.put(Constants.LABELS,Labels);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate_sent() {
        return date_sent;
    }

    public void setDate_sent(String date_sent) {
        this.date_sent = date_sent;
    }

    public String getDate_created_list() {
        return date_created_list;
    }

    public void setDate_created_list(String date_created_list) {
        this.date_created_list = date_created_list;
    }

    /**
     * Goes through getJSON, so printing the builder also writes the current fields into the shared
     * object.
     */
    @Override
    public String toString() {
        return getJSON().toString();
    }

}
