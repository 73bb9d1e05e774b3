package com.minovex.library.ads.network;

import b.t;
import b.w;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import d.l;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Builds the HTTP client and retrofit from a Builder and hands out one cached object per service
 * interface.
 */
class BaseApi {

    private l retrofit;

    private HashMap<Class, Object> serviceCache;

    /**
     * Every setting is copied from the builder here, so later builder changes do not affect this
     * instance.
     */
    private BaseApi(Builder builder) {
        w.a_2 okHttpClientBuilder = new w.a_2();
        okHttpClientBuilder.a(true)
                .a(builder.connectionTimeOut, TimeUnit.SECONDS)
                .b(builder.readTimeOut, TimeUnit.SECONDS)
                .c(builder.writeTimeOut, TimeUnit.SECONDS)
                .a(builder.baseParamInterceptor);

        // Logging and network interceptors are attached only when not in release, so release
        // traffic carries just the base-param interceptor.
        if (!builder.isRelease) {
            okHttpClientBuilder.a(builder.httpLogInterceptor);
            okHttpClientBuilder.b(builder.networkInterceptor);
        }

        w okHttpClient = okHttpClientBuilder.a();

        Gson gson = new GsonBuilder().create();

        // Release picks baseReleaseUrl, anything else baseDebugUrl.
        String baseUrl = builder.isRelease ? builder.baseReleaseUrl : builder.baseDebugUrl;

        retrofit = new l
                .a_2().a(baseUrl)
                .a(okHttpClient)
                .a(d.a.a.e_2.a())
                .a(d.b.a.a_2.a(gson))
                .a();

        // Keyed by interface class, so each service object is created once per BaseApi.
        serviceCache = new HashMap<>();
    }

    <T> T getService(Class<T> tClass) {
        // On a miss the new object is stored, and later calls for the same class get that same
        // object back.
        Object obj = serviceCache.get(tClass);
        if (obj == null) {
            obj = retrofit.a(tClass);
            serviceCache.put(tClass, obj);
        }
        // The unchecked cast holds because only retrofit.a(tClass) results are stored under
        // tClass.
        return (T) obj;
    }

    /**
     * Unset timeouts stay at 15 seconds and isRelease at false, so a builder without setRelease
     * uses the debug URL.
     */
    public static class Builder {

        private final static int DEFAULT_TIME_OUT = 15;

        String baseReleaseUrl;
        String baseDebugUrl;
        long readTimeOut = DEFAULT_TIME_OUT;
        long writeTimeOut = DEFAULT_TIME_OUT;
        long connectionTimeOut = DEFAULT_TIME_OUT;
        private boolean isRelease = false;
        t networkInterceptor;
        t httpLogInterceptor;
        t baseParamInterceptor;

        Builder setBaseReleaseUrl(String baseReleaseUrl) {
            this.baseReleaseUrl = baseReleaseUrl;
            return this;
        }

        Builder setBaseDebugUrl(String baseDebugUrl) {
            this.baseDebugUrl = baseDebugUrl;
            return this;
        }

        Builder setRelease(boolean release) {
            isRelease = release;
            return this;
        }

        Builder setReadTimeOut(long readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        Builder setWriteTimeOut(long writeTimeOut) {
            this.writeTimeOut = writeTimeOut;
            return this;
        }

        Builder setConnectionTimeOut(long connectionTimeOut) {
            this.connectionTimeOut = connectionTimeOut;
            return this;
        }

        Builder setNetworkInterceptor(t networkInterceptor) {
            this.networkInterceptor = networkInterceptor;
            return this;
        }

        Builder setHttpLogInterceptor(t httpLogInterceptor) {
            this.httpLogInterceptor = httpLogInterceptor;
            return this;
        }

        Builder setBaseParamInterceptor(t baseParamInterceptor) {
            this.baseParamInterceptor = baseParamInterceptor;
            return this;
        }

        public BaseApi build() {
            return new BaseApi(this);
        }
    }
}
