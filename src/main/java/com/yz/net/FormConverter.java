package com.yz.net;

/**
 * Makes a request builder post its params as a url-encoded form.
 */
public class FormConverter {
}
