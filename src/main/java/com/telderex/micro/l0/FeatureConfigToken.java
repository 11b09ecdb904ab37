package com.telderex.micro.l0;

import com.google.gson.reflect.TypeToken;
import com.telderex.micro.entity.FeatureConfig;
import com.telderex.micro.launch.FeatureConfigLoader;

/**
 * Captures FeatureConfig as a generic type for Gson; the loader argument is ignored.
 */
public class FeatureConfigToken extends TypeToken<FeatureConfig> {

    public FeatureConfigToken(FeatureConfigLoader loader) {
    }
}
