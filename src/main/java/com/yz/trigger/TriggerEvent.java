/*
 * Carries only the event's action string, which a trigger compares with the action it fires on.
 */
package com.yz.trigger;

/**
 * Something that happened, named by its action (for example the system screen-on action), that
 * triggers are matched against.
 */
public class TriggerEvent {
    public final String action;

    public TriggerEvent(String action) {
        this.action = action;
    }
}
