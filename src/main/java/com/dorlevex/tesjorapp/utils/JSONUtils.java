/*
 * Null-tolerant JSON helpers for merging arrays and reading nested values, returning empty
 * containers instead of throwing when a lookup fails.
 */
package com.dorlevex.tesjorapp.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static JSONArray appendJSONArray(JSONArray array1, JSONArray array2) {
        JSONArray array;
        try {
            if (array1 != null && array1.length() > 0 && array2 != null && array2.length() > 0) {
                // Joins the two texts and turns "]#[" into a comma, so [1,2] and [3] become
                // [1,2,3]; when only one side is non-empty that array itself is returned, and when
                // both are empty or null the result is null.
                String data = array1.toString() + "#" + array2.toString();
                data = data.replace("]#[", ",");
                array = new JSONArray(data);
            } else if (array1 != null && array1.length() > 0) {
                array = array1;
            } else if (array2 != null && array2.length() > 0) {
                array = array2;
            } else {
                array = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            array = null;
        }
        return array;
    }

    public static JSONArray optJSONArray(JSONObject jsonObject, String key) {
        JSONArray data;
        try {
            // A missing key or a non-array value gives an empty array.
            data = jsonObject.getJSONArray(key);
        } catch (Exception ex) {
            data = new JSONArray();
        }
        return data;
    }

    public static JSONObject optJSONObject(JSONObject jsonObject, String... keys) {
        JSONObject data;
        try {
            for (String key : keys) {
                // Walks the keys as a path; a missing or non-object value at any step gives an
                // empty object.
                jsonObject = jsonObject.getJSONObject(key);
            }
            data = jsonObject;
        } catch (Exception ex) {
            data = new JSONObject();
        }
        return data;
    }

    public static JSONObject optJSONObject(JSONArray jsonArray, int index) {
        JSONObject data;
        try {
            data = jsonArray.getJSONObject(index);
        } catch (Exception ex) {
            data = new JSONObject();
        }
        return data;
    }
}
