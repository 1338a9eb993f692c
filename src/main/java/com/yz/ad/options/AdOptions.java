package com.yz.ad.options;

/**
 * Options a loader is created with; the loaders in use need none.
 */
public class AdOptions {
}
