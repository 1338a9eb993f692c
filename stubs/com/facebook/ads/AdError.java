/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.AdError: the error handed to a
 * listener when an ad fails to load.
 */
package com.facebook.ads;

/**
 * Carries no error code or message here, unlike the library's AdError.
 */
public class AdError {
}
