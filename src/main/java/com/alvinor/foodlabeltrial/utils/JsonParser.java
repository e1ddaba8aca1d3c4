/*
 * Parses a server response once, in the constructor, and answers two questions about it. A null or
 * malformed string leaves jsonObject null, after which isSuccessResponse returns false and
 * getMessage returns an empty string.
 */
package com.alvinor.foodlabeltrial.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    String json;
    JSONObject jsonObject;

    public JsonParser(String json_m) {
        json = json_m;
        try {
            if (json == null)
                jsonObject = null;
            else
                jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean isSuccessResponse() {
        boolean result = false;
        if (jsonObject == null)
            result = false;
        else {
            try {
                // isNull is true both for a missing key and for a JSON null, so either case leaves
                // the result false.
                if (!jsonObject.isNull("success"))
                    result = jsonObject.getBoolean("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String getMessage() {
        String Message = "";
        if (jsonObject == null)
            return Message;
        try {
            // A missing key throws and is caught, so Message stays empty.
            Message = jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (Message == null)
            Message = "";

        return Message;
    }

}
