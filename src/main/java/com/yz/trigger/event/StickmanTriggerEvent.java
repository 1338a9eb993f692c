/*
 * Event-bus message carrying the trigger that a subscriber reports back to.
 */
package com.yz.trigger.event;

import com.yz.trigger.Trigger;

/**
 * Posted by PlayReminderTrigger; the handler reports through callback.
 */
public class StickmanTriggerEvent {
    public Trigger callback;

    public StickmanTriggerEvent(Trigger callback) {
        this.callback = callback;
    }
}
