/*
 * Holds only the key of the trigger it belongs to. BaseTrigger.init gets one for each trigger.
 */
package com.yz.trigger.config;

/**
 * A trigger's settings, named by the trigger's key.
 */
public class TriggerConfig {
    private final String key;

    public TriggerConfig(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
