package com.minovex.library.ads.network.okhttp;

import b.ab;
import b.s;
import b.t;
import b.z;

import com.minovex.library.ads.AdsManager;
import com.minovex.library.util.AppUtil;
import com.minovex.library.util.DateUtil;
import com.minovex.library.util.LocaleUtil;

import java.io.IOException;

/**
 * Adds shared identification values as headers on every request, and on GET also as query
 * parameters.
 */
public final class BaseParamInterceptor implements t {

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

    /**
     * Captured once per process; sToday keeps whatever DateUtil.getToday() returned at class load
     * and is never refreshed.
     */
    private static String sToday = DateUtil.getToday();
    private static String sPackageName = AppUtil.getPackageName();
    private static String sVersionName = AppUtil.getVersionName();
    private static String sVersionNumber = String.valueOf(AppUtil.getVersionCode());



    @Override
    public ab intercept(t.a_2 chain) throws IOException {
        z originRequest = chain.a();
        z.a_2 requestBuilder = originRequest.e();

        // AdsManager edits the builder first; the headers below are applied after its changes.
        AdsManager.updateRequestBuilder(requestBuilder);

        z request = requestBuilder
                .b(PARAMS_KEY_USER_AGENT, b.a.d_2.a() + " " + sPackageName + "/" + sVersionName)
                .b(PARAMS_KEY_TODAY, sToday)
                .b(PARAMS_KEY_APP, sPackageName)
                .b(PARAMS_KEY_VERSION_NAME, sVersionName)
                .b(PARAMS_KEY_VERSION_NUM, sVersionNumber)
                .b(PARAMS_KEY_COUNTRY, LocaleUtil.getCountry())
                .b(PARAMS_KEY_LANGUAGE, LocaleUtil.getLanguage())
                .b(PARAMS_KEY_API_VERSION, API_VERSION)
                .b(PARAMS_KEY_PLATFORM, "Android")
                .a();

        // The method is taken from the original request; non-GET requests carry these values only
        // as headers.
        if (METHOD_GET.equals(originRequest.b())) {
            s.a_2 urlBuilder = originRequest.a().n();
            urlBuilder.a(PARAMS_KEY_TODAY, sToday)
                    .a(PARAMS_KEY_APP, sPackageName)
                    .a(PARAMS_KEY_VERSION_NAME, sVersionName)
                    .a(PARAMS_KEY_VERSION_NUM, sVersionNumber)
                    .a(PARAMS_KEY_API_VERSION, API_VERSION)
                    .a(PARAMS_KEY_COUNTRY, LocaleUtil.getCountry())
                    .a(PARAMS_KEY_LANGUAGE, LocaleUtil.getLanguage());

            // Reusing requestBuilder keeps the headers set above, so only the URL differs from the
            // header-only request.
            requestBuilder.a(urlBuilder.c());
            request = requestBuilder.a();
        }

        return chain.a(request);
    }
}
