/*
 * Always builds a new config carrying just the key, and never reads the context.
 */
package com.yz.trigger.config;

import android.content.Context;

/**
 * Gives the config of a trigger key.
 */
public class TriggerConfigStore {

    public static TriggerConfig load(Context context, String key) {
        return new TriggerConfig(key);
    }
}
