package com.belbera.sim.game.cash.screen;

import android.content.Context;

import com.yz.trigger.TriggerAction;
import com.yz.trigger.TriggerEvent;
import com.yz.trigger.base.BaseTrigger;
import com.yz.trigger.config.TriggerConfigStore;

/**
 * Trigger that matches screen-on events.
 */
public class ScreenOnAdapter extends BaseTrigger {
    public ScreenOnAdapter(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        // Before init has loaded a config, this falls back to the same key that init loads by.
        return config == null ? "GplSt" : config.getKey();
    }

    @Override
    public void init() {
        super.init();
        config = TriggerConfigStore.load(context, "GplSt");
    }

    @Override
    public TriggerAction createAction() {
        return new ScreenOnHandler();
    }

    @Override
    public boolean matches(TriggerEvent intent) {
        // Only the system screen-on action matches; a null event never does.
        return intent != null && "android.intent.action.SCREEN_ON".equals(intent.action);
    }
}
