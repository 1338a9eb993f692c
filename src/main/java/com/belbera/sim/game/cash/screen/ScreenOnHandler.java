/*
 * Posts a ScreenOnEvent on the default EventBus each time the trigger fires. The cast expects a
 * ScreenOnAdapter, as supplied by ScreenOnAdapter.createAction.
 */
package com.belbera.sim.game.cash.screen;

import com.yz.trigger.Trigger;
import com.yz.trigger.TriggerAction;
import com.yz.trigger.TriggerEvent;

public class ScreenOnHandler extends TriggerAction {

    @Override
    public void onTrigger(Trigger trigger, TriggerEvent event) {
        de.greenrobot.event.EventBus.getDefault().post(new ScreenOnEvent((ScreenOnAdapter) trigger));
    }
}
