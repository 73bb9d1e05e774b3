/*
 * Loads the ad configuration JSON and hands it to AdsConfig through a single shared instance.
 * loadConfig prefers a copy saved in the app's private files and falls back to a bundled asset. It
 * parses the text into JServerAdConfig for AdsConfig.init, and separately keeps the
 * adConfig.appConfig subtree as a JSON string for getAppConfig. saveConfigAsync writes a new copy
 * on a background thread through ConfigSaveTask and writeConfigFile. localConfig and assetConfig
 * are cached once read, so later loads reuse them instead of reading again.
 */
package com.minovex.library.ads;

import android.content.Context;

import com.google.gson.internal.LinkedTreeMap;
import com.minovex.library.ads.config.AdsConfig;
import com.minovex.library.ads.config.JServerAdConfig;
import com.minovex.library.util.BackgroundExecutor;
import com.minovex.library.util.JsonUtils;
import com.minovex.library.util.StringUtils;
import com.common.log.AdsLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

class ServerConfigLoader {

    private String localConfig;
    private String appConfig;
    private static ServerConfigLoader instance;
    private String assetConfig;

    /**
     * Lazily creates the instance, with the null check repeated inside the lock so two threads
     * racing past the first check still create only one.
     */
    public static ServerConfigLoader getInstance() {
        if (instance == null) {
            synchronized (ServerConfigLoader.class) {
                if (instance == null) {
                    instance = new ServerConfigLoader();
                }
            }
        }
        return instance;
    }

    void loadConfig() {
        try {
            loadLocalConfig();
            String config;
            // An empty local file, or one whose read failed, leaves localConfig empty or null, so
            // the asset copy is used; if both are empty, config stays null and nothing is
            // initialised.
            if (StringUtils.isEmpty(localConfig)) {
                loadAssetConfig();
                if (!StringUtils.isEmpty(assetConfig)) {
                    config = assetConfig;
                } else {
                    config = null;
                }
            } else {
                config = localConfig;
            }

            AdsLogger.verbose(config);
            if (!StringUtils.isEmpty(config)) {
                JServerAdConfig jServerAdConfig = JsonUtils.fromJson(config, JServerAdConfig.class);
                AdsLogger.verbose(jServerAdConfig);
                if (jServerAdConfig != null) {
                    if (jServerAdConfig.adConfig != null) {
                        AdsConfig.init(jServerAdConfig.adConfig);
                    }
                }
                // Parses the same text again as generic maps to pull out adConfig.appConfig; if
                // the JSON has no adConfig key the chained get throws, and the catch below logs
                // and posts it.
                appConfig = JsonUtils.toJson(((LinkedTreeMap) ((LinkedTreeMap) JsonUtils.fromJson(config,
                                Object.class))
                        .get("adConfig")).get("appConfig"));
                AdsLogger.verbose(appConfig);
            }

        } catch (Exception e) {
            AdsLogger.info("--------------read config err begin----------------");
            e.printStackTrace();
            AdsLogger.info("---------------read config err end----------------");
            AdsManager.postException(e);
        }

    }


    private void loadLocalConfig() {
        // In a non-release build with isOnlyUseDefaultConfig on, the saved file is skipped and
        // loadConfig falls back to the asset.
        if (AdsManager.isRelease() || !AdsManager.getInstance().isOnlyUseDefaultConfig()) {
            // Read at most once: after a successful read localConfig is reused, so a file saved
            // later by saveConfigAsync is only picked up while localConfig is still null.
            if (localConfig == null) {
                File file = AdsManager.getContext().getFileStreamPath(AdsManager.getInstance().getConfigFileName());
                if (file != null && file.exists()) {
                    try (FileInputStream fis = AdsManager.getContext().openFileInput(AdsManager.getInstance().getConfigFileName())) {
                        InputStreamReader inputStreamReader = new InputStreamReader(fis);
                        BufferedReader reader = new BufferedReader(inputStreamReader);
                        String line = reader.readLine();
                        StringBuilder sb = new StringBuilder();
                        // Lines are joined without their line breaks, which leaves JSON text
                        // unchanged in meaning.
                        while (line != null) {
                            sb.append(line);
                            line = reader.readLine();
                        }
                        localConfig = sb.toString();
                        AdsLogger.verbose("local config:" + localConfig);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void loadAssetConfig() {
        if (assetConfig == null) {
            assetConfig = JsonUtils.readAssetText(AdsManager.getContext(), AdsManager.getInstance().getAssetConfigFileName());
            AdsLogger.verbose("default config:" + assetConfig);
        }
    }

    /**
     * The map is turned into JSON on the calling thread; only the file write happens on the
     * background executor.
     */
    static void saveConfigAsync(LinkedTreeMap map) {
        BackgroundExecutor.execute(ConfigSaveTask.create(JsonUtils.toJson(map)));
    }

    static void writeConfigFile(String value) {
        FileOutputStream fos;
        try {
            // MODE_PRIVATE replaces any existing file of that name, so each save overwrites the
            // previous config in full.
            fos = AdsManager.getContext().openFileOutput(AdsManager.getInstance().getConfigFileName(), Context.MODE_PRIVATE);
            fos.write(value.getBytes("UTF-8"));
            fos.close();
        } catch (Exception e) {
            AdsLogger.debug("ads", "firebase config received exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    String getAppConfig() {
        return appConfig;
    }

    void setAppConfig(String appConfig) {
        this.appConfig = appConfig;
    }
}
