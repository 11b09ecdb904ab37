/*
 * Creates patch providers lazily by numeric type and caches them in a concurrent map. Type 1001
 * gets a HarryPatchProvider and 1002 a PatchLoader. Any other type stores nothing and returns
 * null.
 */
package com.telderex.micro.patch;

import java.util.concurrent.ConcurrentHashMap;

/**
 * PatchProvider注册表和工厂
 */
public class PatchProviderRegistry {
    public final ConcurrentHashMap<Integer, PatchProvider> providers;

    public PatchProviderRegistry() {
        this.providers = new ConcurrentHashMap<>();
    }

    public PatchProvider getProvider(int type) {
        if (!providers.containsKey(type)) {
            if (type == 1001) {
                providers.put(type, new HarryPatchProvider());
            }
            else if (type == 1002) {
                providers.put(type, new PatchLoader());
            }
        }
        return providers.get(type);
    }
}
