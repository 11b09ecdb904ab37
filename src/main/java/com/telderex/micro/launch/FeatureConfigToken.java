/*
 * Gson type token that captures FeatureConfig as a type for deserializing JSON into that class.
 */
package com.telderex.micro.launch;

import com.google.gson.reflect.TypeToken;
import com.telderex.micro.entity.FeatureConfig;

public class FeatureConfigToken extends TypeToken<FeatureConfig> {

    public FeatureConfigToken(FeatureConfigLoader loader) {
    }
}
