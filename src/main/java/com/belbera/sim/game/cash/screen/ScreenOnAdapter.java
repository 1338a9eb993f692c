/*
 * Ties a trigger rule to the configuration stored under "GplSt" and hands fired events to
 * ScreenOnHandler. UserNotificationManager.getRewardType asks TriggerManager about this trigger on
 * screen-on.
 */
package com.belbera.sim.game.cash.screen;

import android.content.Context;
import android.content.Intent;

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
        // Before init loads a config, the key falls back to the same "GplSt" that init loads by.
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
    public boolean matches(TriggerEvent event) {
        return event != null && Intent.ACTION_SCREEN_ON.equals(event.action);
    }
}
