/*
 * Runnable holding a config string so ServerConfigLoader.writeConfigFile can run on the background
 * executor used by saveConfigAsync.
 */
package com.minovex.library.ads;

final class ConfigSaveTask implements Runnable {
    private final String content;

    private ConfigSaveTask(String content) {
        this.content = content;
    }

    public static Runnable create(String content) {
        return new ConfigSaveTask(content);
    }

    @Override
    public void run() {
        ServerConfigLoader.writeConfigFile(content);
    }
}
