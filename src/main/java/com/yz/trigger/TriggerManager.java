/*
 * Keeps a list of triggers and one screen-on receiver on the application context. register
 * initialises a trigger before adding it and registers the receiver on first use. Each screen-on
 * broadcast becomes a TriggerEvent, which dispatch tests against every trigger in registration
 * order.
 */
package com.yz.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the registered triggers and, once the first is registered, listens for the screen turning
 * on: each registered trigger that should fire on it runs its action.
 */
public class TriggerManager {

    private static TriggerManager instance;

    private final Context context;
    private final List<Trigger> triggers = new ArrayList<>();
    private BroadcastReceiver screenOnReceiver;

    /** One manager per application: a host that creates the application anew gets a new one. */
    public static synchronized TriggerManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Compares contexts by identity, so a different application context replaces the manager.
        if (instance == null || instance.context != appContext) {
            instance = new TriggerManager(appContext);
        }
        return instance;
    }

    private TriggerManager(Context context) {
        this.context = context;
    }

    public void register(Trigger trigger) {
        trigger.init();
        // There is no duplicate check, so a trigger registered twice runs twice per event.
        triggers.add(trigger);
        if (screenOnReceiver == null) {
            screenOnReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    dispatch(new TriggerEvent(intent.getAction()));
                }
            };
            // A receiver registered without a handler runs onReceive on the main thread, so
            // dispatch and every action run there too.
            context.registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        }
    }

    /** Whether the trigger matches the event. */
    public boolean shouldTrigger(Trigger trigger, TriggerEvent event) {
        return trigger.matches(event);
    }

    private void dispatch(TriggerEvent event) {
        for (Trigger trigger : triggers) {
            if (shouldTrigger(trigger, event)) {
                // A new action is created for each match, so no action object is reused across
                // events.
                trigger.createAction().onTrigger(trigger, event);
            }
        }
    }
}
