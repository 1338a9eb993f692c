package com.belbera.sim.game.cash.screen;

/**
 * Posted on the event bus when the screen-on trigger fires.
 */
public class ScreenOnEvent {
    /**
     * The trigger that fired, passed in by ScreenOnHandler after a cast.
     */
    public ScreenOnAdapter adapter;

    public ScreenOnEvent(ScreenOnAdapter adapter) {
        this.adapter = adapter;
    }
}
