package com.belbera.sim.game.cash.feed;

public abstract class BaseFeedItem implements com.c.a.a.a.b.a_2 {
    private boolean isExpanded = false;
    private boolean isSelected = false;
}
