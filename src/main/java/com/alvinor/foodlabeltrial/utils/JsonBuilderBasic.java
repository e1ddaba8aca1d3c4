/*
 * Two small helpers: putValue puts a key into a JSONObject and prints a JSONException instead of
 * rethrowing it, and genJSONArray copies a list's elements in order into a new JSONArray.
 */
package com.alvinor.foodlabeltrial.utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilderBasic {
    public void putValue(JSONObject jo, String param , Object value) {
        try {
            jo.put(param, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONArray genJSONArray(List<?> list) {
        JSONArray tempJsonArray=new JSONArray();
        for(Object object:list) {
            tempJsonArray.put(object);
        }
        return tempJsonArray;
    }
}
