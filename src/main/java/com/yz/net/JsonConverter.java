package com.yz.net;

/**
 * Makes a request builder post the JSON object given as a param (or body) as the whole request
 * body; other params go in the query. The answer is read as a JSONObject when it parses as one.
 */
public class JsonConverter {
}
