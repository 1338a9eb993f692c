package com.yz.ad.event.click;

/**
 * Details of a click, handed to AdEventListener.onClicked.
 */
public class ClickEvent {
}
