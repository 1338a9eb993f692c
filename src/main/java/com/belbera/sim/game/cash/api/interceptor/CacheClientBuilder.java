package com.belbera.sim.game.cash.api.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Helper class for building an OkHttpClient Builder customised for our cache requirements. <br/>
 * <p/>
 */
public class CacheClientBuilder {
    private NetworkCheck networkCheck;
    private MaxAgeProvider maxAgeProvider;
    private TimeUnit timeUnit;
    private long maxAge;

    private OkHttpClient.Builder clientBuilder;

    /**
     * Create a predefined cache OKHttpClient Builder
     *
     * @param baseBuilder Builder the expected base settings
     * @return CacheClientBuilder wrapping the given builder
     */
    public static CacheClientBuilder create(OkHttpClient.Builder baseBuilder) {
        return new CacheClientBuilder(baseBuilder);
    }

    private CacheClientBuilder(OkHttpClient.Builder baseBuilder) {
        this.clientBuilder = baseBuilder;
    }

    /**
     * Set max age to be used for the cache. This optional setting is not used by default and unless specified calls will use the
     * existing Cache control headers within the received Response messages.
     * <p/>
     * The {@link MaxAgeProvider} will be used to determine the response max age calculation used for the {@link MaxAgeInterceptor}.
     *
     * @param maxAge for the response allowed in cache
     * @param unit   for the given Max Age
     * @return CacheClientBuilder for fluent calls
     */
    public CacheClientBuilder setMaxAge(long maxAge, TimeUnit unit) {
        maxAgeProvider = null;
        this.maxAge = maxAge;
        this.timeUnit = unit;
        return this;
    }

    /**
     * NetworkCheck settings that provides information about the current state of the network. <br/>
     * This method is optional with no check performed by default.
     * <p/>
     * When the NetworkCheck implementation is provided, a cache control is applied to requests on network loss.
     *
     * @param checker with the current network status
     * @return CacheClientBuilder for fluent calls
     */
    public CacheClientBuilder setNetworkCheck(NetworkCheck checker) {
        this.networkCheck = checker;
        return this;
    }

    /**
     * Get the OkHttpClient.Builder with the requested caching settings.
     *
     * @return OkHttpClient.Builder with the requested caching settings
     */
    public OkHttpClient.Builder build() {

        // With no setting made, the base builder is returned as it is and no interceptor is
        // created.
        if (networkCheck == null && timeUnit == null && maxAgeProvider == null) {
            return clientBuilder;
        }

        // A stored time unit becomes the provider here. For example, 3 minutes gives a max age of
        // 180 seconds.
        if (timeUnit != null) {
            maxAgeProvider = new TimeUnitMaxAge(maxAge, timeUnit);
        }

        // Without a provider, responses pass through unchanged. Without a network check, requests
        // pass through unchanged.
        ResponsePassthrough responseTransform = maxAgeProvider != null
                ? new MaxAgeInterceptor(maxAgeProvider)
                : new ResponsePassthrough();

        RequestPassthrough requestTransform = networkCheck != null
                ? new NoCacheOnOffline(networkCheck)
                : new RequestPassthrough();

        Interceptor cacheInterceptor = wrapInterceptor(requestTransform, responseTransform);

        // The same interceptor instance goes to the network interceptors always, and to the
        // application interceptors as well only when a network check is set.
        clientBuilder.addNetworkInterceptor(cacheInterceptor);

        if (networkCheck != null) {
            clientBuilder.addInterceptor(cacheInterceptor);
        }
        return clientBuilder;
    }

    /**
     * The request transform runs before chain.proceed, and the response transform runs on what
     * comes back.
     */
    private static Interceptor wrapInterceptor(final RequestPassthrough requestPassthrough, final ResponsePassthrough responsePassthrough) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request cachingRequest = requestPassthrough.transform(request);

                Response response = chain.proceed(cachingRequest);

                return responsePassthrough.transform(response);
            }
        };
    }

    /**
     * Max age provider to be used to calculate the cache expiry info and updating the responses
     */
    public interface MaxAgeProvider {
        /**
         * Number of seconds a response may be kept in cache.
         */
        long getMaxAgeSeconds();
    }

    /**
     * Network specification for checking network availability and allowing offline / local cache access
     */
    public interface NetworkCheck {
        /**
         * Queried on every request by NoCacheOnOffline.
         */
        boolean isConnected();
    }

    /**
     * Max age calculations based on Time Unit
     */
    private static class TimeUnitMaxAge implements MaxAgeProvider {
        private TimeUnit unit;
        private long duration;

        private TimeUnitMaxAge(long maxAge, TimeUnit unit) {
            this.unit = unit;
            this.duration = maxAge;
        }

        @Override
        public long getMaxAgeSeconds() {
            // Converts the stored duration, for example 2 MINUTES gives 120.
            return unit.toSeconds(duration);
        }
    }

    /**
     * Request passthrough
     */
    private static class RequestPassthrough {
        public Request transform(Request request) {
            return request;
        }
    }

    /**
     * Response passthrough
     */
    private static class ResponsePassthrough {
        public Response transform(Response response) {
            return response;
        }
    }

    /**
     * Applies a cache control to requests only on network disconnection based on the provided implementation of {@link NetworkCheck}
     */
    private static class NoCacheOnOffline extends RequestPassthrough {
        private NetworkCheck networkCheck;

        private NoCacheOnOffline(NetworkCheck checker) {
            networkCheck = checker;
        }

        @Override
        public Request transform(Request request) {
            Request.Builder builder = request.newBuilder();
            // Connectivity is checked on each request. When connected, the request is rebuilt
            // unchanged.
            if (!networkCheck.isConnected()) {
                // Offline: override the request's cache control
                builder.cacheControl(okhttp3.CacheControl.FORCE_CACHE);
            }
            return builder.build();
        }
    }

    /**
     * Response Interceptor updating response caching behaviour
     */
    private static class MaxAgeInterceptor extends ResponsePassthrough {
        private MaxAgeProvider maxAgeProvider;

        private MaxAgeInterceptor(MaxAgeProvider maxAgeProvider) {
            this.maxAgeProvider = maxAgeProvider;
        }

        @Override
        public Response transform(Response response) {
            // The new Cache-Control value is "max-age=" followed by the provider's seconds, for
            // example "max-age=180".
            return response
                    .newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "max-age=" + maxAgeProvider.getMaxAgeSeconds())
                    .build();
        }
    }
}
