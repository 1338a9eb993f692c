/*
 * A single callback that TriggerManager runs once for each matching event.
 */
package com.yz.trigger;

/**
 * What a trigger does when it fires.
 */
public abstract class TriggerAction {

    public abstract void onTrigger(Trigger trigger, TriggerEvent event);
}
