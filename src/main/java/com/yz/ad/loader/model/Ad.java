package com.yz.ad.loader.model;

/**
 * An ad that a loader reports to its AdListener.
 */
public abstract class Ad {
}
