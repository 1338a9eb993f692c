/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.Ad (obfuscated a_2): the ad handed to
 * every listener callback.
 */
package com.facebook.ads;

public interface a_2 {
}
