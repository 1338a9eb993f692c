/*
 * Abstract feed entry holding private expanded and selected flags, both starting false.
 */
package com.belbera.sim.game.cash.feed;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class BaseFeedItem implements MultiItemEntity {
    private boolean isExpanded = false;
    private boolean isSelected = false;
}
