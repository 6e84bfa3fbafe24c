/*
 * Supplies the resolver's credentials: the config key, the app name and the public key used for
 * signature checks. Values passed to configure take precedence. An empty override falls back to
 * the built-in constant, or, for the public key, to the bundled raw resource.
 */
package com.gartanix.mswhiteboardsdk.aiconfig;

import android.content.Context;

import com.gartanix.mswhiteboardsdk.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AiModelConfigSettings {
    private static final String CONFIG_KEY = "YOUR_CONFIG_KEY";
    private static final String APP_NAME = "YOUR_APP_NAME";

    /**
     * An empty string, not null, marks "no override". normalize ensures these fields never hold
     * null.
     */
    private static volatile String configKeyOverride = "";
    private static volatile String appNameOverride = "";
    private static volatile String publicKeyPemOverride = "";

    private AiModelConfigSettings() {
    }

    /**
     * Passing null or blank for an argument resets that override to its default.
     */
    public static void configure(String configKey, String appName, String publicKeyPem) {
        configKeyOverride = normalize(configKey);
        appNameOverride = normalize(appName);
        publicKeyPemOverride = normalize(publicKeyPem);
    }

    static String getConfigKey() {
        return configKeyOverride.isEmpty() ? CONFIG_KEY : configKeyOverride;
    }

    static String getAppName() {
        return appNameOverride.isEmpty() ? APP_NAME : appNameOverride;
    }

    static String getPublicKeyPem(Context context) throws Exception {
        if (!publicKeyPemOverride.isEmpty()) {
            return publicKeyPemOverride;
        }
        // Reads the whole raw resource in 1024-byte chunks on every call, then decodes it as UTF-8
        // and trims it. A missing resource throws to the caller.
        try (
            InputStream inputStream = context.getResources().openRawResource(R.raw.ai_config_public_key);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream()
        ) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8).trim();
        }
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim();
    }
}
