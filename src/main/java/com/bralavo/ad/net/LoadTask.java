/*
 * Sends one ad request and turns the answer into an AdResult. execute reports onStart, then runs
 * request either on a new thread or on the caller's thread. request merges the device fields with
 * the caller's params, posts them form-encoded through post, parses the JSON and then calls one of
 * onSuccess or onFailure. post is public on its own, and AdStatsManager uses it to send stats.
 */
package com.bralavo.ad.net;

import com.bralavo.ad.model.AdResult;
import com.bralavo.ad.request.ApiUrls;
import com.bralavo.ad.util.DeviceInfo;
import com.bralavo.api.Ad;
import com.common.log.AdsLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** One ad request: posts the params (and the device info) to AD_API_URL and parses the ads. */
public class LoadTask {
    private static final String TAG = "LoadTask";
    private final Map<String, Object> params;

    public LoadTask(Map<String, Object> params) {
        this.params = params;
    }

    /** type 2: the caller is the main thread, so the request runs on a new thread; 1: runs here. */
    public void execute(final LoadListener listener, int type) {
        listener.onStart();
        // onStart always runs on the caller's thread before any network work. With type 2 the
        // outcome callbacks arrive on the new thread; with any other type they arrive on this one.
        if (type == 2) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    request(listener);
                }
            }).start();
        } else {
            request(listener);
        }
    }

    private void request(LoadListener listener) {
        AdResult result;
        try {
            // Copying into a new map leaves DeviceInfo's shared map untouched. putAll runs after
            // the copy, so a param with the same key as a device field, say "language", replaces
            // that field.
            Map<String, Object> all = new HashMap<String, Object>(DeviceInfo.getInfo());
            all.putAll(params);
            // Any failure lands in the catch below and becomes onFailure, whether it is an HTTP
            // error, a timeout or JSON without an "ads" array.
            result = parse(post(ApiUrls.AD_API_URL, all));
        } catch (Exception e) {
            AdsLogger.e(TAG, "load error " + e);
            listener.onFailure(e.toString());
            return;
        }
        // onSuccess is called outside the try, so an exception thrown by the listener is not
        // turned into onFailure.
        listener.onSuccess(result);
    }

    private static AdResult parse(String json) throws Exception {
        // A missing "ads" array or an ad without "id" throws. The other fields fall back to an
        // empty string through optString, and an empty array gives an AdResult with no ads.
        JSONArray array = new JSONObject(json).getJSONArray("ads");
        List<Ad> ads = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            ads.add(new Ad(o.getString("id"), o.optString("title"), o.optString("image"),
                    o.optString("package_name"), o.optString("click_url")));
        }
        return new AdResult(ads);
    }

    /** Posts the non-null params form-encoded and returns the answer; fails on a non-2xx status. */
    public static String post(String url, Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Null values are skipped entirely. For {"a":"x y","b":null} the body is just a=x+y,
            // since URLEncoder writes a space as +.
            if (e.getValue() != null) {
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Integer division keeps only the class of the status: 204 gives 2 and passes, while
            // 302 gives 3 and throws.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on the normal return and on every exception path once the connection is open.
            conn.disconnect();
        }
    }
}
