/*
 * Keeps the chosen image provider and two OpenAI flags both in process-wide static fields and in a
 * private SharedPreferences file. Each setting has a runtime value that, once set, wins over
 * storage. persist methods write both the static field and the preference, while setRuntime
 * methods change only memory. Readers fall back to the stored value only while the static field is
 * still null.
 */
package com.gartanix.mswhiteboardsdk.ocr;

import android.content.Context;

final class HandDrawImageProviderConfig {

    private static final String PREFS_NAME = "hand_draw_image_generator";
    private static final String KEY_PROVIDER = "provider";
    private static final String KEY_OPENAI_DEBUG_LOGGING = "openai_debug_logging";
    private static final String KEY_OPENAI_CN_NETWORK_WORKAROUND = "openai_cn_network_workaround";
    /**
     * Null until set; both setters map null to QWEN.
     */
    private static volatile HandDrawImageProvider runtimeProvider;
    /**
     * Null means not set in this process; readers then consult SharedPreferences.
     */
    private static volatile Boolean runtimeOpenAiDebugLoggingEnabled;
    private static volatile Boolean runtimeOpenAiCnNetworkWorkaroundEnabled;

    private HandDrawImageProviderConfig() {
    }

    static void setRuntimeProvider(HandDrawImageProvider provider) {
        runtimeProvider = provider != null ? provider : HandDrawImageProvider.QWEN;
    }

    static void persistProvider(Context context, HandDrawImageProvider provider) {
        HandDrawImageProvider providerToPersist = provider != null ? provider : HandDrawImageProvider.QWEN;
        runtimeProvider = providerToPersist;
        android.content.SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE
        );
        // apply writes asynchronously, but runtimeProvider is already updated, so resolve in this
        // process sees the new value at once.
        prefs.edit().putString(KEY_PROVIDER, providerToPersist.getStoredValue()).apply();
    }

    /**
     * Precedence is the runtime value, then the stored value, then DOUBAO when nothing was ever
     * stored. A stored but unrecognised value maps to QWEN through fromStoredValue, so the two
     * fallbacks differ.
     */
    static HandDrawImageProvider resolve(Context context) {
        if (runtimeProvider != null) {
            return runtimeProvider;
        }
        android.content.SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE
        );
        String storedValue = prefs.getString(KEY_PROVIDER, null);
        if (storedValue == null) {
            return HandDrawImageProvider.DOUBAO;
        }
        return HandDrawImageProvider.fromStoredValue(storedValue);
    }

    static void setRuntimeOpenAiDebugLoggingEnabled(boolean enabled) {
        runtimeOpenAiDebugLoggingEnabled = enabled;
    }

    /**
     * Reads memory only and never touches storage, so it returns false whenever no runtime value
     * was set, even if true was persisted.
     */
    static boolean getRuntimeOpenAiDebugLoggingEnabledOrDefault() {
        return runtimeOpenAiDebugLoggingEnabled != null && runtimeOpenAiDebugLoggingEnabled;
    }

    static void persistOpenAiDebugLoggingEnabled(Context context, boolean enabled) {
        runtimeOpenAiDebugLoggingEnabled = enabled;
        android.content.SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE
        );
        prefs.edit().putBoolean(KEY_OPENAI_DEBUG_LOGGING, enabled).apply();
    }

    static boolean isOpenAiDebugLoggingEnabled(Context context) {
        if (runtimeOpenAiDebugLoggingEnabled != null) {
            return runtimeOpenAiDebugLoggingEnabled;
        }
        android.content.SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE
        );
        // Defaults to false when nothing was stored.
        return prefs.getBoolean(KEY_OPENAI_DEBUG_LOGGING, false);
    }

    static void setRuntimeOpenAiCnNetworkWorkaroundEnabled(boolean enabled) {
        runtimeOpenAiCnNetworkWorkaroundEnabled = enabled;
    }

    static void persistOpenAiCnNetworkWorkaroundEnabled(Context context, boolean enabled) {
        runtimeOpenAiCnNetworkWorkaroundEnabled = enabled;
        android.content.SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE
        );
        prefs.edit().putBoolean(KEY_OPENAI_CN_NETWORK_WORKAROUND, enabled).apply();
    }

    /**
     * Same precedence as isOpenAiDebugLoggingEnabled: runtime value first, then the stored flag,
     * then false.
     */
    static boolean isOpenAiCnNetworkWorkaroundEnabled(Context context) {
        if (runtimeOpenAiCnNetworkWorkaroundEnabled != null) {
            return runtimeOpenAiCnNetworkWorkaroundEnabled;
        }
        android.content.SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE
        );
        return prefs.getBoolean(KEY_OPENAI_CN_NETWORK_WORKAROUND, false);
    }
}
