/*
 * Wraps one Retrofit instance built from a Builder's settings and caches the service proxies it
 * creates. The constructor assembles an OkHttpClient with retry on connection failure, timeouts in
 * seconds and the base-parameter interceptor, and in non-release mode adds the log interceptor as
 * an application interceptor and the other as a network interceptor. Retrofit gets either the
 * release or the debug base URL, an RxJava call adapter so service methods can return Observables,
 * and a Gson converter for bodies. getService creates each interface proxy once per class and
 * reuses it afterwards.
 */
package com.minovex.library.ads.network;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

class BaseApi {

    private Retrofit retrofit;

    private HashMap<Class, Object> serviceCache;

    private BaseApi(Builder builder) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.retryOnConnectionFailure(true)
                .connectTimeout(builder.connectionTimeOut, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeOut, TimeUnit.SECONDS)
                .writeTimeout(builder.writeTimeOut, TimeUnit.SECONDS)
                .addInterceptor(builder.baseParamInterceptor);

        // The log and network interceptors are only read here, when isRelease is false, so a
        // release build may leave them unset; the base-parameter interceptor above is added in
        // both modes.
        if (!builder.isRelease) {
            okHttpClientBuilder.addInterceptor(builder.httpLogInterceptor);
            okHttpClientBuilder.addNetworkInterceptor(builder.networkInterceptor);
        }

        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        Gson gson = new GsonBuilder().create();

        // Retrofit rejects a null or malformed base URL, so whichever URL the release flag selects
        // must be set on the builder.
        String baseUrl = builder.isRelease ? builder.baseReleaseUrl : builder.baseDebugUrl;

        retrofit = new Retrofit
                .Builder().baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .build();

        serviceCache = new HashMap<>();
    }

    <T> T getService(Class<T> tClass) {
        // The cache key is the interface class, so repeated calls such as AdApi.config() return
        // the same proxy instead of creating a new one each time.
        Object service = serviceCache.get(tClass);
        if (service == null) {
            service = retrofit.create(tClass);
            serviceCache.put(tClass, service);
        }
        // The unchecked cast holds because only retrofit.create(tClass) results are stored under
        // tClass.
        return (T) service;
    }

    public static class Builder {

        private final static int DEFAULT_TIME_OUT = 15;

        String baseReleaseUrl;
        String baseDebugUrl;
        long readTimeOut = DEFAULT_TIME_OUT;
        long writeTimeOut = DEFAULT_TIME_OUT;
        long connectionTimeOut = DEFAULT_TIME_OUT;
        /**
         * Defaults to false, so a builder that never calls setRelease produces the debug URL with
         * logging and the network interceptor added.
         */
        private boolean isRelease = false;
        Interceptor networkInterceptor;
        Interceptor httpLogInterceptor;
        Interceptor baseParamInterceptor;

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

        Builder setNetworkInterceptor(Interceptor networkInterceptor) {
            this.networkInterceptor = networkInterceptor;
            return this;
        }

        Builder setHttpLogInterceptor(Interceptor httpLogInterceptor) {
            this.httpLogInterceptor = httpLogInterceptor;
            return this;
        }

        Builder setBaseParamInterceptor(Interceptor baseParamInterceptor) {
            this.baseParamInterceptor = baseParamInterceptor;
            return this;
        }

        /**
         * BaseApi reads the builder's fields only in its constructor, so setter calls made after
         * build() do not affect the built instance.
         */
        public BaseApi build() {
            return new BaseApi(this);
        }
    }
}
