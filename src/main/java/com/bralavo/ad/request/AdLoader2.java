/*
 * Builds and sends one ad request for a placement, then forwards the outcome to an AdListener.
 * Callers set request fields through the setters and call load. load sets the loading flag, turns
 * the fields into a parameter map with buildParams, and hands that map to a LoadTask along with a
 * LoadListener. The LoadListener clears the flag and reports success or failure to listener. While
 * a request is pending, further load calls on the same instance are ignored. Ad IDs to exclude
 * come from excludeIds, from SdkManager's in-memory cache, or from the persisted cache, in that
 * order of preference.
 */
package com.bralavo.ad.request;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bralavo.ad.model.AdCacheEntry;
import com.bralavo.ad.model.AdResult;
import com.bralavo.ad.net.LoadListener;
import com.bralavo.ad.net.LoadTask;
import com.bralavo.ad.util.HashUtils;
import com.common.log.AdsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

/**
 * Setter values stay in place across load calls, so every later request from the same instance
 * reuses them, including the refresh flag and the request ID.
 */
public class AdLoader2 {
    public static final String TAG = AdLoader2.class.getSimpleName();
    public Context context;
    public String placementId;
    /**
     * Chosen once in the constructor: the test constants when test is true, otherwise SdkManager's
     * values. Both feed the sign parameter.
     */
    protected String appKey;
    protected String appId;
    /**
     * 超时时间
     */
    private int timeout;
    /**
     * 条数
     */
    private int adCount;
    /**
     * 广告素材类型
     */
    private int adType;
    /**
     * 应用分发渠道
     */
    private int channel;
    /**
     * 扩展参数
     */
    private String extraParams;
    /**
     * 广告位置
     */
    private String adSpace;
    /**
     * 请求来源
     */
    private String requestSource;
    /**
     * 请求类型
     */
    private int requestType;

    /**
     * 强制刷新
     */
    private int refreshFlag;
    /**
     * 用户id
     */
    private String userId;
    /**
     * token
     */
    private String token;
    /**
     * 请求id
     */
    private String requestId;
    /**
     * 广告排除列表
     */
    private String excludeIds;
    /**
     * Guards load against overlapping requests. load sets it, and every LoadListener callback
     * except onStart clears it.
     */
    public boolean loading;
    /**
     * Read when a callback fires, not when load is called, so replacing it mid-request changes who
     * receives the result. A null listener means the outcome is not delivered.
     */
    public AdListener listener;
    /**
     * Created on the first load and reused by every later load on this instance.
     */
    protected LoadListener loadListener;
    protected boolean test;

    /**
     * Only values above zero are sent. The default 0 or a negative value leaves the timeout key
     * out of the request.
     */
    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Always sent, even when never set, in which case the value is 0.
     */
    public final void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public final void setAdType(int adType) {
        this.adType = adType;
    }

    public final void setAdSpace(String adSpace) {
        this.adSpace = adSpace;
    }

    public final void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    public final void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Nothing in this class sets the flag back to 0, so every later request from this loader
     * carries the refresh key.
     */
    public final void forceRefresh() {
        this.refreshFlag = 1;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * When test is false, the credentials come from SdkManager, whose getters fall back to the
     * preferences written by its init. channel starts at FLAG_ON, and buildParams sends it only if
     * that value is above zero.
     */
    public AdLoader2(Context context, String placementId, boolean test) {
        this.context = context;
        this.placementId = placementId;
        this.loading = false;
        this.test = test;
        if (this.test) {
            this.appId = MobConstants.TEST_APP_ID;
            this.appKey = MobConstants.TEST_APP_KEY;
        } else {
            this.appId = SdkManager.getInstance().getAppId();
            this.appKey = SdkManager.getInstance().getAppKey();
        }
        this.channel = MobConstants.FLAG_ON;
    }

    /**
     * Optional strings are added only when non-empty and optional numbers only when positive. Ad
     * count, ad type, request type, token (even when null) and load type are always present, with
     * load type 1 for a preload and 2 otherwise.
     */
    private Map<String, Object> buildParams(boolean preload) {
        Map<String, Object> params = new HashMap<>();
        params.put(MobConstants.KEY_APP_ID, appId);
        params.put(MobConstants.KEY_PLACEMENT_ID, placementId);
        // The sign is a hash of the two credentials joined with no separator; for example, appId
        // "a1" and key "k9" hash the string "a1k9". Changing either credential changes the sign.
        params.put(MobConstants.KEY_SIGN, HashUtils.hash(appId + appKey));
        if (timeout > 0) {
            params.put(MobConstants.KEY_TIMEOUT, String.valueOf(timeout));
        }
        params.put(MobConstants.KEY_AD_COUNT, adCount);
        params.put(MobConstants.KEY_AD_TYPE, adType);
        if (channel > 0) {
            params.put(MobConstants.KEY_CHANNEL, String.valueOf(channel));
        }
        if (!TextUtils.isEmpty(extraParams)) {
            params.put(MobConstants.KEY_EXTRA_PARAMS, extraParams);
        }
        if (!TextUtils.isEmpty(adSpace)) {
            params.put(MobConstants.KEY_AD_SPACE, adSpace);
        }
        if (!TextUtils.isEmpty(requestSource)) {
            params.put(MobConstants.KEY_REQUEST_SOURCE, requestSource);
        }
        params.put(MobConstants.KEY_REQUEST_TYPE, requestType);
        if (refreshFlag > 0) {
            params.put(MobConstants.KEY_REFRESH_FLAG, refreshFlag);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put(MobConstants.KEY_USER_ID, userId);
        }
        params.put(MobConstants.KEY_TOKEN, token);
        if (!TextUtils.isEmpty(requestId)) {
            params.put(MobConstants.KEY_REQUEST_ID, requestId);
        }
        // An explicit excludeIds string wins. Otherwise IDs come from the in-memory cache, then
        // from the persisted cache. If every source is empty, the exclusion key is omitted.
        if (!TextUtils.isEmpty(excludeIds)) {
            params.put(MobConstants.KEY_EXCLUDE_IDS, excludeIds);
        } else {
            JSONArray jsonArray = new JSONArray();
            // from cache
            List<Long> idList = SdkManager.getAdIdList();
            // getAdIdList returns null when the cache is empty, so both null and an empty list
            // fall through to the persisted-cache branch below.
            if (idList != null && idList.size() > 0) {
                Iterator<Long> iterator = idList.iterator();
                while (iterator.hasNext()) {
                    long adId = iterator.next();
                    jsonArray.put(adId);
                }
            }
            if (jsonArray.length() > 0) {
                // IDs are sent as a JSON array string; for example, IDs 12 and 40 become
                // "[12,40]".
                params.put(MobConstants.KEY_EXCLUDE_IDS, jsonArray.toString());
            } else {
                // This read uses SdkManager's stored context and app ID, not this loader's appId
                // field, so a test loader looks up the same cache as a normal one.
                String jsonString = AdCacheHelper.getInstance(SdkManager.getInstance().getContext())
                        .readCache(SdkManager.getInstance().getAppId());
                if (!TextUtils.isEmpty(jsonString)) {
                    JSONArray array = new JSONArray();
                    // toIdList may return null, and that case is handled just like an empty list.
                    List<Long> list = toIdList(AdCacheHelper.parseCache(jsonString));
                    if (list != null && list.size() > 0) {
                        Iterator<Long> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            long adId = iterator.next();
                            array.put(adId);
                        }
                    }
                    if (array.length() > 0) {
                        params.put(MobConstants.KEY_EXCLUDE_IDS, array.toString());
                    }
                }
            }
        }
        // 加载类型
        params.put(MobConstants.KEY_LOAD_TYPE, preload ? 1 : 2);
        return params;
    }

    /**
     * Turns cache entries into distinct IDs in set iteration order. For example, entries with IDs
     * 7, 7 and 9 give [7, 9]. An entry that throws NumberFormatException is skipped. A null or
     * empty set, or any other Throwable, yields null.
     */
    private static List<Long> toIdList(CopyOnWriteArraySet<AdCacheEntry> set) {
        try {
            if (set == null || set.size() <= 0) {
                return null;
            }
            Iterator<AdCacheEntry> iterator = set.iterator();
            List<Long> list = new ArrayList<>();
            while (iterator.hasNext()) {
                AdCacheEntry entry = iterator.next();
                try {
                    Long adId = Long.valueOf(entry.getAdId());
                    if (!list.contains(adId)) {
                        list.add(adId);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return list;
        } catch (Throwable e) {
        }
        return null;
    }


    private void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public final void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Installs the same forwarding LoadListener that load builds, but only when none is set yet,
     * so an existing one is kept.
     */
    private void ensureListener() {
        if (loadListener == null) {
            this.loadListener = new LoadListener() {
                @Override
                public final void onStart() {
                }

                @Override
                public final void onSuccess(Object result) {
                    AdsLogger.d(TAG, "onLoadFinish");
                    loading = false;
                    AdResult adResult = (AdResult) result;
                    if (adResult != null) {
                        AdsLogger.d(TAG, "result != null");
                        if (listener != null) {
                            listener.onSuccess(adResult);
                            return;
                        }
                    }
                    if (listener != null) {
                        listener.onFailure("result is null");
                    }
                }

                @Override
                public final void onFailure(String reason) {
                    loading = false;
                    if (listener != null) {
                        listener.onFailure(reason);
                    }
                }

                @Override
                public final void onCancel() {
                    loading = false;
                    if (listener != null) {
                        listener.onFailure("request is cancel");
                    }
                }
            };
        }
    }

    /**
     * Returns at once while a request is pending. Otherwise it builds the parameters, makes sure a
     * LoadListener exists, and starts the task with a flag that says which kind of thread made the
     * call.
     */
    public void load(boolean isPreload) {
        if (loading) {
            AdsLogger.d(TAG, "isLoading = true return");
            return;
        }
        // Set before the task is created, so a repeat call made while the request runs stops at
        // the check above.
        this.loading = true;
        LoadTask task = new LoadTask(this.buildParams(isPreload));
        // Built only once. Because its callbacks read the listener field when they fire, a later
        // setListener still takes effect.
        if (this.loadListener == null) {
            this.loadListener = new LoadListener() {
                @Override
                public final void onStart() {
                }

                // A null result is turned into a failure with the message "result is null". This
                // way listener only ever sees onSuccess with a non-null AdResult, or onFailure.
                @Override
                public final void onSuccess(Object result) {
                    AdsLogger.d(TAG, "onLoadFinish");
                    loading = false;
                    AdResult adResult = (AdResult) result;
                    if (adResult != null) {
                        AdsLogger.d(TAG, "result != null");
                        if (listener != null) {
                            listener.onSuccess(adResult);
                            return;
                        }
                    }
                    if (listener != null) {
                        listener.onFailure("result is null");
                    }
                }

                @Override
                public final void onFailure(String reason) {
                    loading = false;
                    if (listener != null) {
                        listener.onFailure(reason);
                    }
                }

                // A cancelled request is reported as a failure, so AdListener needs no separate
                // cancel callback.
                @Override
                public final void onCancel() {
                    loading = false;
                    if (listener != null) {
                        listener.onFailure("request is cancel");
                    }
                }
            };
        }
        int type;
        if (isMainThread()) {
            // 主线程
            type = 2;
        } else {
            // 子线程
            type = 1;
        }
        // Both the listener and the thread flag must be ready here, because LoadTask receives them
        // together.
        task.execute(this.loadListener, type);
    }

    /**
     * A thread with no Looper gets null from myLooper, so it counts as not the main thread.
     */
    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
