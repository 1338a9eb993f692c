package com.yz.trigger.config;

/**
 * A trigger's settings: whether it may fire at all, and the least time in ms between two shows.
 */
public class TriggerConfig {
    private final String key;
    private final boolean enabled;
    private final long minInterval;

    public TriggerConfig(String key, boolean enabled, long minInterval) {
        this.key = key;
        this.enabled = enabled;
        this.minInterval = minInterval;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getMinInterval() {
        return minInterval;
    }
}
