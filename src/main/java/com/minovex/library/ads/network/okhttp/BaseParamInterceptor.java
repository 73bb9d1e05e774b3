/*
 * OkHttp interceptor that stamps each outgoing request with app and device identification. It
 * first lets AdsManager adjust the request builder, then adds headers for user agent, day,
 * package, version name and code, country, language, API version and platform. GET requests also
 * get the same values, minus user agent and platform, appended as query parameters. Day, package
 * and version values are read once into static fields when the class loads, while country and
 * language are looked up again on every request.
 */
package com.minovex.library.ads.network.okhttp;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.minovex.library.ads.AdsManager;
import com.minovex.library.util.AppUtil;
import com.minovex.library.util.DateUtil;
import com.minovex.library.util.LocaleUtil;

import java.io.IOException;

public final class BaseParamInterceptor implements Interceptor {

    private static final String API_VERSION = "1";

    private static final String PARAMS_KEY_USER_AGENT = "User-Agent";
    private static final String PARAMS_KEY_APP = "app";
    private static final String PARAMS_KEY_PLATFORM = "platform";
    private static final String PARAMS_KEY_VERSION_NAME = "version";
    private static final String PARAMS_KEY_VERSION_NUM = "versionNum";
    private static final String PARAMS_KEY_TODAY = "today";
    private static final String PARAMS_KEY_API_VERSION = "apiVersion";
    private static final String PARAMS_KEY_COUNTRY = "country";
    private static final String METHOD_GET = "GET";
    private static final String PARAMS_KEY_LANGUAGE = "language";

    private static String sToday = DateUtil.getToday();
    private static String sPackageName = AppUtil.getPackageName();
    private static String sVersionName = AppUtil.getVersionName();
    private static String sVersionNumber = String.valueOf(AppUtil.getVersionCode());



    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request.Builder requestBuilder = originRequest.newBuilder();

        // This runs before the defaults; since addHeader appends rather than replaces, a
        // same-named header set here is sent alongside the default one, not overwritten.
        AdsManager.updateRequestBuilder(requestBuilder);

        // The agent is OkHttp's own agent string followed by a space and "package/versionName".
        Request request = requestBuilder
                .addHeader(PARAMS_KEY_USER_AGENT, okhttp3.internal.Version.userAgent() + " " + sPackageName + "/" + sVersionName)
                .addHeader(PARAMS_KEY_TODAY, sToday)
                .addHeader(PARAMS_KEY_APP, sPackageName)
                .addHeader(PARAMS_KEY_VERSION_NAME, sVersionName)
                .addHeader(PARAMS_KEY_VERSION_NUM, sVersionNumber)
                .addHeader(PARAMS_KEY_COUNTRY, LocaleUtil.getCountry())
                .addHeader(PARAMS_KEY_LANGUAGE, LocaleUtil.getLanguage())
                .addHeader(PARAMS_KEY_API_VERSION, API_VERSION)
                .addHeader(PARAMS_KEY_PLATFORM, "Android")
                .build();

        // The query is built from the original request's URL, so for GET requests any URL change
        // made by updateRequestBuilder is replaced by the original URL plus these parameters.
        if (METHOD_GET.equals(originRequest.method())) {
            HttpUrl.Builder urlBuilder = originRequest.url().newBuilder();
            urlBuilder.addQueryParameter(PARAMS_KEY_TODAY, sToday)
                    .addQueryParameter(PARAMS_KEY_APP, sPackageName)
                    .addQueryParameter(PARAMS_KEY_VERSION_NAME, sVersionName)
                    .addQueryParameter(PARAMS_KEY_VERSION_NUM, sVersionNumber)
                    .addQueryParameter(PARAMS_KEY_API_VERSION, API_VERSION)
                    .addQueryParameter(PARAMS_KEY_COUNTRY, LocaleUtil.getCountry())
                    .addQueryParameter(PARAMS_KEY_LANGUAGE, LocaleUtil.getLanguage());

            // requestBuilder still holds the headers added above, so rebuilding keeps them and
            // only swaps in the new URL.
            requestBuilder.url(urlBuilder.build());
            request = requestBuilder.build();
        }

        return chain.proceed(request);
    }
}
