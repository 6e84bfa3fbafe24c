/*
 * Persists call recording and translation options to the private "call_setting" SharedPreferences
 * file, copying three fields of a RecordSetting under their keys.
 */
package com.gartanix.mtalk.data;

import android.content.Context;
import android.content.SharedPreferences;

public class ChatSetting {
    public static final String CONFIG_NAME = "call_setting";

    private static final String DEBUG_CONFIGURE_SHOW_MODE = "show_mode";

    private static final String DEBUG_CONFIGURE_AUTO_RECORD_ENABLE = "conference_record_enable";
    private static final String DEBUG_CONFIGURE_AUTO_TRANSLATION_ENABLE =
            "auto_translation_enable";
    private static final String DEBUG_CONFIGURE_TRANSLATION_LANGUAGE = "translation_language";


    /**
     * Takes the file by name with MODE_PRIVATE, so other apps cannot read these values.
     */
    public static void saveRecordSetting(Context context, RecordSetting setting) {

        SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(DEBUG_CONFIGURE_AUTO_RECORD_ENABLE, setting.mRecordEnable);
        edit.putBoolean(DEBUG_CONFIGURE_AUTO_TRANSLATION_ENABLE,
                setting.mTranslationEnable);
        edit.putInt(DEBUG_CONFIGURE_TRANSLATION_LANGUAGE,
                setting.mOtherLanguage);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new values.
        edit.apply();
    }
}
