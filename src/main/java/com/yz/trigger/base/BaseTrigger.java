/*
 * Shared base for the rule triggers: init loads the config under getKey, onShown does nothing, and
 * onSkipped logs the key.
 */
package com.yz.trigger.base;

import android.content.Context;
import android.util.Log;

import com.yz.trigger.Trigger;
import com.yz.trigger.config.TriggerConfig;
import com.yz.trigger.config.TriggerConfigStore;

/**
 * Base of the triggers: keeps the application context and the loaded config.
 */
public abstract class BaseTrigger implements Trigger {

    protected Context context;
    /**
     * Null until init runs.
     */
    protected TriggerConfig config;

    public BaseTrigger(Context context) {
        // The application context outlives any activity the caller passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void init() {
        config = TriggerConfigStore.load(context, getKey());
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onSkipped() {
        Log.d("Trigger", getKey() + " skipped");
    }
}
