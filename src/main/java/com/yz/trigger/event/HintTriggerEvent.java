/*
 * Event-bus message carrying the trigger that a subscriber reports back to.
 */
package com.yz.trigger.event;

import com.yz.trigger.Trigger;

/**
 * Posted by HintVideoTrigger; the handler reports through callback.
 */
public class HintTriggerEvent {
    public Trigger callback;

    public HintTriggerEvent(Trigger callback) {
        this.callback = callback;
    }
}
