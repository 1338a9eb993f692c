/*
 * Event-bus message carrying the trigger that a subscriber reports back to.
 */
package com.yz.trigger.event;

import com.yz.trigger.Trigger;

/**
 * Posted by WelcomeBackTrigger; the handler reports through callback.
 */
public class WelcomeBackTriggerEvent {
    public Trigger callback;

    public WelcomeBackTriggerEvent(Trigger callback) {
        this.callback = callback;
    }
}
