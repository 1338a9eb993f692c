/*
 * Screen-on rule under the key "WelcomeBack". Its action posts a WelcomeBackTriggerEvent carrying
 * the trigger to the default EventBus, so a subscriber can report back through onShown or
 * onSkipped.
 */
package com.yz.trigger.base.rules;

import android.content.Context;
import android.content.Intent;

import com.yz.trigger.Trigger;
import com.yz.trigger.TriggerAction;
import com.yz.trigger.TriggerEvent;
import com.yz.trigger.base.BaseTrigger;
import com.yz.trigger.event.WelcomeBackTriggerEvent;

import de.greenrobot.event.EventBus;

/**
 * Fires on the screen turning on and posts WelcomeBackTriggerEvent, with itself as the callback.
 */
public class WelcomeBackTrigger extends BaseTrigger {
    public WelcomeBackTrigger(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "WelcomeBack";
    }

    @Override
    public TriggerAction createAction() {
        return new TriggerAction() {
            @Override
            public void onTrigger(Trigger trigger, TriggerEvent event) {
                // The trigger passed in is the one TriggerManager matched, which is this instance.
                EventBus.getDefault().post(new WelcomeBackTriggerEvent(trigger));
            }
        };
    }

    @Override
    public boolean matches(TriggerEvent event) {
        // A null event or any other action does not match.
        return event != null && Intent.ACTION_SCREEN_ON.equals(event.action);
    }
}
