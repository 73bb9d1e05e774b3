/*
 * Lazily builds one shared network client for ad services and hands out typed endpoints from it.
 * The private constructor configures a BaseApi with the release and test base URLs from
 * AdsManager, 15-second timeouts, the common-parameter interceptor, body logging and Stetho, and
 * the release flag then decides which URL and interceptors BaseApi actually uses. getInstance
 * guards creation with double-checked locking, and config() goes through it to get the cached
 * AdConfigApi service.
 */
package com.minovex.library.ads.network;

import okhttp3.logging.HttpLoggingInterceptor;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.network.api.AdConfigApi;
import com.minovex.library.ads.network.okhttp.BaseParamInterceptor;

public class AdApi {

    private static final int DEFAULT_TIME_OUT = 15;

    /**
     * Both URLs are read once, when the class is initialized, so later changes in AdsManager do
     * not reach the built client.
     */
    private static final String BASE_URL = AdsManager.getBaseUrl();
    private static final String BASE_URL_TEST = AdsManager.getTestBaseUrl();

    private static volatile AdApi sAdApi = null;

    private BaseApi mBaseApi;

    private AdApi() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        BaseApi.Builder builder = new BaseApi.Builder();
        builder.setBaseDebugUrl(BASE_URL_TEST)
                .setRelease(AdsManager.isRelease())
                .setBaseReleaseUrl(BASE_URL)
                .setConnectionTimeOut(DEFAULT_TIME_OUT)
                .setReadTimeOut(DEFAULT_TIME_OUT)
                .setWriteTimeOut(DEFAULT_TIME_OUT)
                .setBaseParamInterceptor(new BaseParamInterceptor())
                .setHttpLogInterceptor(logInterceptor)
                .setNetworkInterceptor(new StethoInterceptor());
        mBaseApi = builder.build();
    }

    public static AdApi getInstance() {
        if (sAdApi == null) {
            synchronized (AdApi.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building an instance.
                if (sAdApi == null) {
                    sAdApi = new AdApi();
                }
            }
        }
        return sAdApi;
    }

    public BaseApi getBaseApi() {
        return mBaseApi;
    }

    public static AdConfigApi config() {
        return getInstance().getBaseApi().getService(AdConfigApi.class);
    }

}
