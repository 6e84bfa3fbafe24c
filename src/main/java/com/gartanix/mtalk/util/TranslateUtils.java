package com.gartanix.mtalk.util;

import android.content.Context;
import android.text.TextUtils;

import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.rtc.MzRtcEngine.SpeechRecognizeLanguage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Translation of recognised meeting speech through the app's server.
 */
public class TranslateUtils {

    public interface TranslateCallback {
        void onSuccess(String result, String voiceUrl);

        void onFail(String error);
    }

    /** The language matching the UI locale, English when none does. */
    public static SpeechRecognizeLanguage getTranslateLanguage(Locale locale) {
        for (SpeechRecognizeLanguage language : SpeechRecognizeLanguage.values()) {
            if (language != SpeechRecognizeLanguage.AUTO && language.getShortCode().equals(locale.getLanguage())) {
                return language;
            }
        }
        return SpeechRecognizeLanguage.EN;
    }

    /** The code the translation service takes, e.g. "zh-CN". */
    public static String getDbCode(SpeechRecognizeLanguage language) {
        return language.getDbCode();
    }

    /**
     * Translates content into targetCode. isFinal marks the last result of a sentence, which
     * also asks for the spoken (voice) version. The callback runs on the main thread.
     */
    public static void translate(Context context, String text, String content, String targetCode, boolean isFinal,
                                 TranslateCallback callback) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(targetCode)) {
            callback.onFail("nothing to translate");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("text", content);
            body.put("target", targetCode);
            body.put("voice", isFinal);
        } catch (JSONException e) {
            callback.onFail(e.toString());
            return;
        }
        String url = "http://" + LoginManagement.getInstance(context).getAddressXmppServer() + "/restapi/ai/translate";
        HttpUtils.getInstance(context).post(url, body, response -> {
            String result = response.optString("result");
            if (TextUtils.isEmpty(result)) {
                callback.onFail(response.optString("msg"));
            } else {
                callback.onSuccess(result, response.optString("voiceUrl"));
            }
        }, error -> callback.onFail(String.valueOf(error)));
    }
}
