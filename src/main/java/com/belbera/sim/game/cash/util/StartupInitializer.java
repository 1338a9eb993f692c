/*
 * init runs its steps in a fixed order. First comes the SDK's context holder, then remote config,
 * then the two analytics helpers and the hub listener that forwards events to them, and last the
 * trigger manager with five triggers. Nothing is kept except the context that was given.
 */
package com.belbera.sim.game.cash.util;

import android.content.Context;
import android.os.Bundle;

import com.belbera.sim.game.cash.analytics.AnalyticsHelper;
import com.belbera.sim.game.cash.analytics.FirebaseAnalyticsHelper;
import com.belbera.sim.game.cash.config.RemoteConfigHelper;
import com.belbera.sim.game.cash.screen.ScreenOnAdapter;
import com.yz.analytics.AnalyticsHub;
import com.yz.analytics.listener.EventListener;
import com.yz.base.ContextHolder;
import com.yz.trigger.TriggerManager;
import com.yz.trigger.base.rules.HintVideoTrigger;
import com.yz.trigger.base.rules.PlayReminderTrigger;
import com.yz.trigger.base.rules.VideoLikeTrigger;
import com.yz.trigger.base.rules.WelcomeBackTrigger;

/**
 * Starts what nothing else starts, once per process from MyApplication.onCreate: the SDK's context,
 * remote config, analytics and its event forwarding, and the notification triggers.
 */
public class StartupInitializer {

    private final Context context;

    public StartupInitializer(Context context) {
        this.context = context;
    }

    public void init() {
        // Done first, before any of the SDK's config, analytics or trigger parts below are used.
        ContextHolder.init(context);

        // init is called before fetchConfig.
        RemoteConfigHelper.init();
        RemoteConfigHelper.fetchConfig();

        AnalyticsHelper.getInstance(context).init();
        // The returned instance is not kept; the call only makes sure the helper exists before
        // events reach it.
        FirebaseAnalyticsHelper.getInstance(context);
        AnalyticsHub.getInstance().setListener(new EventListener() {
            @Override
            public void onEvent(String eventName, String strData, String intData) {
                // Events in string form go to AnalyticsHelper.
                AnalyticsHelper.sendEvents(eventName, strData, intData);
            }

            @Override
            public void onEvent(String eventName, Bundle bundle) {
                // Events carrying a Bundle go to the Firebase helper.
                FirebaseAnalyticsHelper.sendEvent(eventName, bundle);
            }
        });

        // The triggers are registered in this order, with the screen-on adapter first.
        TriggerManager triggerManager = TriggerManager.getInstance(context);
        triggerManager.register(new ScreenOnAdapter(context));
        triggerManager.register(new HintVideoTrigger(context));
        triggerManager.register(new PlayReminderTrigger(context));
        triggerManager.register(new VideoLikeTrigger(context));
        triggerManager.register(new WelcomeBackTrigger(context));
    }
}
