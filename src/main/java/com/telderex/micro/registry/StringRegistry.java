/*
 * Lazily created singleton holding a list of strings. Double-checked locking on the volatile field
 * creates a single instance even under concurrent first calls.
 */
package com.telderex.micro.registry;

import java.util.ArrayList;
import java.util.List;

public class StringRegistry {
    public static volatile StringRegistry instance;
    public List<String> entries = new ArrayList<>();

    public static StringRegistry getInstance() {
        if(instance == null) {
            synchronized(StringRegistry.class) {
                if(instance == null) {
                    instance = new StringRegistry();
                }
            }
        }

        return instance;
    }
}
