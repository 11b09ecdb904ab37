package com.telderex.config;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudCenter {

    /**
     * Returns body[key] only when ret.code is 0. Bad JSON, a missing ret or body, or a missing or
     * other code all give null. A value that is not a clazz, an explicit JSON null included, also
     * gives null.
     */
    public static <T> T getRealValue(String jsonString, String key, Class<T> clazz) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject retObject = jsonObject.optJSONObject("ret");
            if (retObject != null && retObject.optInt("code", -1) == 0) {
                JSONObject bodyObject = jsonObject.optJSONObject("body");
                if(bodyObject != null) {
                    Object value = bodyObject.opt(key);
                    return clazz.isInstance(value) ? clazz.cast(value) : null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
