/*
 * Carries a keyboard height and an offset; CommentFragment uses only the height, as its input
 * panel's bottom margin.
 */
package com.belbera.sim.game.cash.c;

/**
 * keyboard height event
 */

public class KeyboardHeightEvent {
    public int height;
    public int offset;

    public KeyboardHeightEvent(int height, int offset) {
        this.height = height;
        this.offset = offset;
    }
}
