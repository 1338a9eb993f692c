/*
 * Stand-in for Firebase instance id (com.google.firebase.iid.FirebaseInstanceId): hands out one
 * token per process, as the service would hand out the installation's token.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * This is never null here; Firebase's getToken can return null before a token exists.
     */
    public String getToken() {
        return token;
    }
}
