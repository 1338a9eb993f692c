/*
 * Bridges level data to the game. requestLevelData runs LevelConfigService.execute on an AsyncTask
 * background thread and does nothing with the returned object. getLevelData reads the JSONObject
 * stored under LEVEL_CACHE_KEY in JsonCacheStore and returns it as a string, or an empty string
 * when nothing is stored.
 */
package com.belbera.sim.game.cash.adbridge;

import android.content.Context;
import android.os.AsyncTask;

import com.belbera.sim.game.cash.MyApplication;
import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.belbera.sim.game.cash.service.LevelConfigService;
import com.belbera.sim.game.cash.util.JsonCacheStore;

import org.json.JSONObject;

public class LevelBridge {

    public static void requestLevelData(String message){
        new AsyncTask<Void, Void, JSONObject>(){
            @Override
            protected JSONObject doInBackground(Void... voids) {
                LevelConfigService configService = new LevelConfigService(LevelBridge.getContext());
                return (JSONObject) configService.execute();
            }
        }.execute();

    }

    public static String getLevelData(String message){
        // Gets the store through UnityPlayerActivity.sPlayerActivity, whereas requestLevelData
        // uses the application context.
        JSONObject jsonObject = JsonCacheStore.getInstance(UnityPlayerActivity.sPlayerActivity).get(
                "LEVEL_CACHE_KEY");
        if(jsonObject != null){
            return jsonObject.toString();
        }
        return "";
    }

    public static void destroy() {
    }

    private static Context getContext() {
        return MyApplication.instance.getApplicationContext();
    }
}
