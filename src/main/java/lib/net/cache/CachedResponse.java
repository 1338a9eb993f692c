/*
 * Names a cache entry by request key and reads it lazily. Each getAs call goes back to CacheStore,
 * so an entry that expires between calls is gone on the later one.
 */
package lib.net.cache;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

/**
 * What CacheStore holds for one request, handed to the cache hooks of the request templates.
 */
public class CachedResponse {

    private final String name;

    public CachedResponse(String name) {
        this.name = name;
    }

    /**
     * The live entry read as a message of the given type, or null when there is none or it does
     * not parse.
     */
    public <T> T getAs(Class<T> type) {
        byte[] bytes = CacheStore.get(name);
        if (bytes == null) {
            return null;
        }
        try {
            // The type needs a public no-argument constructor. A type that is not a MessageMicro
            // fails the cast and, like a parse error, gives null.
            T message = type.getDeclaredConstructor().newInstance();
            ((MessageMicro) message).mergeFrom(CodedInputStreamMicro.newInstance(bytes));
            return message;
        } catch (Exception e) {
            return null;
        }
    }
}
