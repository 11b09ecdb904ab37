package com.telderex.micro.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject.put without the checked exception (it only throws for a null key or a NaN number).
 */
public class JsonUtil {

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // a bad key or number is left out
        }
    }
}
