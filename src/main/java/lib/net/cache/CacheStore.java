/*
 * Writes a message's bytes with an expiry time into one private preferences file and reads them
 * back by name. Entries whose time has passed are dropped on read. put is the only writer. get is
 * package-private and reached through CachedResponse, whose name must equal the put's key + extra:
 * a put with key "config/x?a&1" and extra "" is the entry that request reads.
 */
package lib.net.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.belbera.sim.game.cash.MyApplication;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/**
 * Keeps protobuf messages in the app's preferences, so they outlive the process, each until its
 * lifetime ends. An entry is named by key and extra; a later put under the same name replaces it.
 */
public class CacheStore {

    /**
     * Stored as "expiry millis:Base64 of the message bytes". The bucket only groups entries for
     * the caller and is not part of the name.
     */
    public static void put(String bucket, long ttlMillis, MessageMicro value, String key, String extra)
            throws IOException {
        // The array is sized exactly to the serialized message, so writeTo fills it completely.
        byte[] bytes = new byte[value.getSerializedSize()];
        value.writeTo(CodedOutputStreamMicro.newInstance(bytes));
        // Example: a ttl of 60000 at time t stores an expiry of t + 60000. A ttl of zero or less
        // is already expired on the next get.
        long expiresAt = System.currentTimeMillis() + ttlMillis;
        preferences().edit()
                .putString(key + extra, expiresAt + ":" + Base64.encodeToString(bytes, Base64.NO_WRAP))
                .apply();
    }

    /**
     * The bytes stored under name, or null when there are none or their lifetime is over, in
     * which case the entry is removed.
     */
    static byte[] get(String name) {
        String entry = preferences().getString(name, null);
        if (entry == null) {
            return null;
        }
        int colon = entry.indexOf(':');
        // Expiry is inclusive: at exactly the stored millis the entry counts as over.
        if (System.currentTimeMillis() >= Long.parseLong(entry.substring(0, colon))) {
            preferences().edit().remove(name).apply();
            return null;
        }
        return Base64.decode(entry.substring(colon + 1), Base64.NO_WRAP);
    }

    private static SharedPreferences preferences() {
        return MyApplication.instance.getSharedPreferences("lib.net.cache", Context.MODE_PRIVATE);
    }
}
