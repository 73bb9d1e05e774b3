/*
 * Fetches a package's promotion config over HTTP with OkHttp, parses it with Gson and posts the
 * outcome to the main thread. fetchPromotions builds the query URL and enqueues the call. OkHttp
 * runs its callbacks on its own threads, and the network-failure, bad-response and success paths
 * all end in deliver, which hands onSuccess or onError to the caller through a main-looper
 * Handler. The instance is a lazily created singleton whose Gson is shared through getGson.
 */
package com.minovex.promotion.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.log.AdsLogger;
import com.google.gson.Gson;
import com.minovex.promotion.model.Config;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the promotion config of a package from the promotion server. Callbacks reach the main
 * thread, where Promoter reads its config.
 */
public class PromotionClient {
    static final String BASE_URL = "http://api.promotion.example/";

    private static PromotionClient instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static PromotionClient getInstance() {
        if (instance == null) {
            synchronized (PromotionClient.class) {
                if (instance == null) {
                    instance = new PromotionClient();
                }
            }
        }
        return instance;
    }

    private PromotionClient() {
    }

    /** GET promotion/config?pkg=..&versionName=..&versionCode=..: the config for this app. */
    public void fetchPromotions(Context context, String pkgName, String versionName, int versionCode,
                                final boolean debug, final Callback callback) {
        // addQueryParameter percent-encodes each value, so a name with spaces or '&' stays intact.
        // For example, versionCode 42 becomes versionCode=42.
        HttpUrl url = HttpUrl.parse(BASE_URL + "promotion/config").newBuilder()
                .addQueryParameter("pkg", pkgName)
                .addQueryParameter("versionName", versionName)
                .addQueryParameter("versionCode", String.valueOf(versionCode))
                .build();
        if (debug) {
            AdsLogger.debug("Promoter", "fetch " + url);
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Non-2xx codes become an IOException, so they reach onError through the same
                    // catch as parse failures.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String body = response.body().string();
                    if (debug) {
                        AdsLogger.debug("Promoter", body);
                    }
                    Config config = gson.fromJson(body, Config.class);
                    // Gson returns null for an empty body. Turning that into an error means
                    // onSuccess never receives a null config.
                    if (config == null) {
                        throw new IOException("Empty config");
                    }
                    deliver(callback, config, null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                } finally {
                    // Closing the response in finally releases the connection whether the body was
                    // read or an error was thrown.
                    response.close();
                }
            }
        });
    }

    private void deliver(final Callback callback, final Config config, final Throwable error) {
        // Posting to the main looper lets callbacks touch views and Promoter's state without
        // switching threads themselves.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(config);
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    public Gson getGson() {
        return gson;
    }

    public interface Callback {
        void onSuccess(Config config);

        void onError(Throwable error);
    }
}
