/*
 * Sends requests through ApiService and does not wait for the answer. Each request is enqueued
 * with empty callbacks, so replies and failures are dropped. uploadLoginToken reads the stored
 * user id and, if asked, the Firebase token. buildUserParams then turns them into multipart text
 * parts.
 */
package com.belbera.sim.game.cash.api;

import android.content.Context;
import android.text.TextUtils;

import com.belbera.sim.game.cash.api.model.CodeResponse;
import com.belbera.sim.game.cash.util.Utility;
import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestHelper {

    /**
     * A null or empty id sends nothing; type is passed on unchanged.
     */
    public static void sendCounter(String id, int type) {
        if (!TextUtils.isEmpty(id)) {
            ApiClient.getApiService().uploadCounter(id, type).enqueue(new Callback<CodeResponse>() {
                @Override
                public void onResponse(Call<CodeResponse> call, Response<CodeResponse> response) {

                }

                @Override
                public void onFailure(Call<CodeResponse> call, Throwable t) {
                }
            });
        }
    }

    public static void uploadLoginToken(Context context, boolean uploadDeviceToken) {
        // "0" stays as the token when uploadDeviceToken is false or Firebase has no token yet, so
        // this path always sends a token part.
        String deviceToken = "0";
        if (uploadDeviceToken) {
            String token = FirebaseInstanceId.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                deviceToken = token;
            }
        }
        int userID = Utility.getUserId(context);
        // A stored user id of 0 means no request is made.
        if (userID != 0) {
            ApiClient.getApiService().uploadToken(buildUserParams(userID,
                    deviceToken)).enqueue(new Callback<CodeResponse>() {

                @Override
                public void onResponse(Call<CodeResponse> call, Response<CodeResponse> response) {
                }

                @Override
                public void onFailure(Call<CodeResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Each value becomes a text/plain part. token is left out when null or empty, so a call with
     * "" sends only userId.
     */
    public static Map<String, RequestBody> buildUserParams(int userID, String deviceToken) {
        Map<String, RequestBody> params = new HashMap<>();
        params.put("userId", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userID)));
        if (!TextUtils.isEmpty(deviceToken)) {
            params.put("token", RequestBody.create(MediaType.parse("text/plain"), deviceToken));
        }
        return params;
    }

}
