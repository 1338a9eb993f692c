package com.yz.ad.event.load;

/**
 * Details of a finished load, handed to AdEventListener.onLoaded.
 */
public class LoadResult {
}
