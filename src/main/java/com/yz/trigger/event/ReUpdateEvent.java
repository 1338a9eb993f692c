package com.yz.trigger.event;

/**
 * Posted when newly fetched level data has been stored.
 */
public class ReUpdateEvent {
}
