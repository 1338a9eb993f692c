/*
 * Contract for a rule that is initialised when registered and tested against each event. On a
 * match it is asked for a fresh action to run.
 */
package com.yz.trigger;

/**
 * A rule that TriggerManager matches events against. Whoever handles the action reports back
 * through onShown or onSkipped.
 */
public interface Trigger {

    String getKey();

    /** Loads the trigger's config. */
    void init();

    TriggerAction createAction();

    boolean matches(TriggerEvent event);

    void onShown();

    void onSkipped();
}
