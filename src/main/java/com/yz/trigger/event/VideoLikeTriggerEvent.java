/*
 * Event-bus message carrying the trigger that a subscriber reports back to.
 */
package com.yz.trigger.event;

import com.yz.trigger.Trigger;

/**
 * Posted by VideoLikeTrigger; the handler reports through callback.
 */
public class VideoLikeTriggerEvent {
    public Trigger callback;

    public VideoLikeTriggerEvent(Trigger callback) {
        this.callback = callback;
    }
}
