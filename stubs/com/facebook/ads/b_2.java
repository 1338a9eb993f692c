/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.AdError (obfuscated b_2): the error
 * handed to a listener when an ad fails to load.
 */
package com.facebook.ads;

public class b_2 {
}
