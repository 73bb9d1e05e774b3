/*
 * Endpoint constants used by the SDK for fetching app and placement configuration, sending ad
 * requests and uploading logs.
 */
package com.bralavo.ad.request;

public final class ApiUrls {
    /** 获取应用的配置 */
    public static final String APP_SCHEME_URL = "https://scheme.adnetwork.example/v1/scheme/app";
    /** 获取广告位的配置 */
    public static final String PLACEMENT_URL = "https://scheme.adnetwork.example/v1/scheme/placement";
    /** 广告请求 */
    public static final String AD_API_URL = "https://api.adnetwork.example/mpapi/ad";
    /** 日志 */
    public static final String LOG_URL = "https://log.adnetwork.example";

}
