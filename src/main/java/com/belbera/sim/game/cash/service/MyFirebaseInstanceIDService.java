/*
 * Uploads the login token through RequestHelper each time Firebase reports a refreshed instance-id
 * token.
 */
package com.belbera.sim.game.cash.service;

import com.belbera.sim.game.cash.api.RequestHelper;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        RequestHelper.uploadLoginToken(this, true);
    }


}
