/*
 * Loads an optional per-company branding config from config.json in the CompanyCustom folder under
 * TalvoTo on external storage and exposes it through getters. create deserializes the whole file
 * through the Gson helper, filling each field from the JSON key in its @SerializedName. create1
 * reads a few keys by hand with org.json. Both return null when the file can't be read or parsed,
 * so callers must check for null. Image getters join the stored relative paths onto the TalvoTo
 * root, and getCompanyName picks one of three per-language string tables.
 */
package com.gartanix.mtalk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.gartanix.util.GsonTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONObject;

public class CompanyCustom {

    /**
     * Relative folder that both create methods append after "/TalvoTo/", giving the config path
     * TalvoTo/CompanyCustom/config.json.
     */
    private static final String CUSTOM_PATH = "CompanyCustom/";
    private static final String PATH = "/CompanyConfig/";
    private static final String TalvoTo_PATH = "/TalvoTo/";
    public static final String COMPANY_NAME = "companyName";
    public static final int LANGUAGE_CN = 1;
    public static final int LANGUAGE_TC = 2;
    public static final int LANGUAGE_EN = 3;
    private static final String CONFIG_NAME = "config.json";
    @SerializedName("softId")
    private String mSoftId;
    @SerializedName("homeBackgroundPath")
    private String mHomeBackgroundPath;
    @SerializedName("homeBackgroundPathVP")
    private String mHomeBackgroundPathVP;
    @SerializedName("avatarPath")
    private String mAvatarPath;
    @SerializedName("avatarPathCN")
    private String mAvatarPathCN;
    @SerializedName("avatarPathVP")
    private String mAvatarPathVP;
    @SerializedName("avatarPathVPCN")
    private String mAvatarPathVPCN;
    @SerializedName("avatarPosition")
    private int mAvatarPosition;
    @SerializedName("avatarPositionVP")
    private int mAvatarPositionVP;
    /**
     * Per-language string tables read from stringCN, stringTC and stringEN. getString reads only
     * the first one, and getCompanyName chooses one of the three.
     */
    @SerializedName("stringCN")
    private HashMap<String, String> mStringCH;
    @SerializedName("stringTC")
    private HashMap<String, String> mStringTC;
    @SerializedName("stringEN")
    private HashMap<String, String> mStringEN;
    /**
     * 共映杆读取设备Mode
     */
    @SerializedName("readDeviceMode")
    private int mReadDeviceMode;

    @SerializedName("openNetworkSettingsByBroadcast")
    private BroadcastOpenNetworkSettingsConfig mBroadcastOpenNetworkSettingsConfig;

    /**
     * 是否隐藏掉 硬解码 设置的渲染返回
     */
    @SerializedName("hideMediacodecRender")
    private boolean mHideMediacodecRender;

    @SerializedName("homePageNameType")
    private int mHomePageNameType;

    @SerializedName("avatarMaxWidth")
    private int mAvatarMaxWidth;

    //内置喇叭名称
    @SerializedName("builtInSpeaker")
    private String mBuiltInSpeaker;

    /*
    * 排除的麦克风
    * */
    @SerializedName("excludeMic")
    private String mExcludeMic;

    /**
     * Makes the CompanyCustom folder if it is absent, so a missing config leaves an empty folder
     * ready to hold one. It returns null when config.json is missing or when any read or parse
     * step throws.
     */
    public static CompanyCustom create() {
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/TalvoTo/" + CUSTOM_PATH);
            if (!dir.exists()) {
                // mkdir creates only the last folder level. If TalvoTo itself is missing, no
                // folder is made, the exists check below fails and null is returned.
                dir.mkdir();
            }
            String configPath = Environment.getExternalStorageDirectory().getPath() + "/TalvoTo/" + CUSTOM_PATH + CONFIG_NAME;
            File file = new File(configPath);
            if (!file.exists()) {
                return null;
            }
            // Lines are joined with no separator, which still parses as JSON because a JSON string
            // value can't hold a raw line break.
            InputStreamReader isr = new InputStreamReader(new FileInputStream(configPath));
            BufferedReader br = new BufferedReader(isr);
            String mimeTypeLine;
            StringBuilder sb = new StringBuilder();
            while ((mimeTypeLine = br.readLine()) != null) {
                sb.append(mimeTypeLine);
            }
            br.close();
            isr.close();
            // Keys absent from the file leave their fields at the Java defaults: null for strings
            // and maps, 0 for ints, false for booleans.
            return GsonTools.getEntity(sb.toString(), CompanyCustom.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads softId, homeBackgroundPath, avatarPath and avatarPosition with org.json, whose getters
     * throw when a key is missing. Any missing key is therefore caught below and yields null. The
     * stringCN, stringTC and stringEN objects must also be present, but they aren't stored. On the
     * returned instance the string maps stay null, so getCompanyName returns an empty string.
     */
    public static CompanyCustom create1() {
        try {
            String configPath = Environment.getExternalStorageDirectory().getPath() + "/TalvoTo/" + CUSTOM_PATH + CONFIG_NAME;
            InputStreamReader isr = new InputStreamReader(new FileInputStream(configPath));
            BufferedReader br = new BufferedReader(isr);
            String mimeTypeLine;
            StringBuilder sb = new StringBuilder();
            while ((mimeTypeLine = br.readLine()) != null) {
                sb.append(mimeTypeLine);
            }
            br.close();
            isr.close();
            CompanyCustom customConfig = new CompanyCustom();
            JSONObject jsonObject = new JSONObject(sb.toString());
            customConfig.mSoftId = jsonObject.getString("softId");
            customConfig.mHomeBackgroundPath = jsonObject.getString("homeBackgroundPath");
            customConfig.mAvatarPath = jsonObject.getString("avatarPath");
            customConfig.mAvatarPosition = jsonObject.getInt("avatarPosition");
            jsonObject.getJSONObject("stringCN");
            jsonObject.getJSONObject("stringTC");
            jsonObject.getJSONObject("stringEN");
            return customConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up name only in the stringCN table and gives null when the key is absent. The map must
     * have been loaded, because the lookup has no null check.
     */
    public String getString(String name) {
        return mStringCH.get(name);
    }

    /**
     * Exact matches choose the table: "en" picks stringEN and "zh_TW" picks stringTC. Any other
     * value, including null or "zh_CN", falls back to stringCN. If the chosen table is absent the
     * result is "". If the table lacks companyName the result is null.
     */
    public String getCompanyName(String language) {
        if ("en".equals(language)) {
            if (mStringEN != null) {
                return mStringEN.get(COMPANY_NAME);
            }
        } else if ("zh_TW".equals(language)) {
            if (mStringTC != null) {
                return mStringTC.get(COMPANY_NAME);
            }
        } else {
            if (mStringCH != null) {
                return mStringCH.get(COMPANY_NAME);
            }
        }
        return "";
    }

    /**
     * An instance initializer, so it is set whenever an instance is constructed. Every path getter
     * below resolves against it. For example, a homeBackgroundPath of "img/bg.png" becomes
     * "<external storage>/TalvoTo/img/bg.png".
     */
    private String mTalvoToPath = Environment.getExternalStorageDirectory().getPath() + TalvoTo_PATH;

    public String getSoftId() {
        return mSoftId;
    }

    /**
     * When homeBackgroundPath was absent, string concatenation appends the text "null" to the
     * root.
     */
    public String getHomeBackgroundPath() {
        return mTalvoToPath + mHomeBackgroundPath;
    }

    /**
     * BitmapFactory.decodeFile returns null when the file is missing or can't be decoded.
     */
    public Bitmap getHomeBackground() {
        return BitmapFactory.decodeFile(mTalvoToPath + mHomeBackgroundPath);
    }


    /**
     * Only the exact language "zh" with a non-empty avatarPathCN selects the CN avatar. For
     * example, "zh_TW" or "en" falls back to avatarPath.
     */
    public String getAvatarPath(String language) {
        String path = "zh".equals(language) && !TextUtils.isEmpty(mAvatarPathCN) ? mAvatarPathCN : mAvatarPath;
        return mTalvoToPath + path;
    }

    /**
     * Uses avatarPath whatever the language, unlike getAvatarPath.
     */
    public Bitmap getAvatar() {
        return BitmapFactory.decodeFile(mTalvoToPath + mAvatarPath);
    }

    public String getHomeBackgroundPathVP() {
        return mTalvoToPath + mHomeBackgroundPathVP;
    }

    public String getAvatarPathVP(String language) {
        String path = "zh".equals(language) && !TextUtils.isEmpty(mAvatarPathVPCN) ? mAvatarPathVPCN : mAvatarPathVP;
        return mTalvoToPath + path;
    }

    /**
     * LEFT_BOTTOM and VP_HEAD_LEFT share the value 1, so the two sets can't be told apart by value
     * alone.
     */
    public static final int LEFT_TOP = 0;
    public static final int LEFT_BOTTOM = 1;
    public static final int VP_HEAD_LEFT = 1;
    public static final int VP_HEAD_RIGHT = 2;

    public int getAvatarPosition() {
        return mAvatarPosition;
    }

    public int getAvatarPositionVP() {
        return mAvatarPositionVP;
    }

    public int getReadDeviceMode() {
        return mReadDeviceMode;
    }

    public BroadcastOpenNetworkSettingsConfig getBroadcastOpenNetworkSettingsConfig() {
        return mBroadcastOpenNetworkSettingsConfig;
    }

    public boolean isHideMediacodecRender() {
        return mHideMediacodecRender;
    }

    public int getHomePageNameType() {
        return mHomePageNameType;
    }

    public int getAvatarMaxWidth() {
        return mAvatarMaxWidth;
    }

    public String getBuiltInSpeaker() {
        return mBuiltInSpeaker;
    }

    public String getExcludeMic() {
        return mExcludeMic;
    }

    private String getConfigString() {
        try {
            String configPath = Environment.getExternalStorageDirectory().getPath() + PATH + CONFIG_NAME;
            InputStreamReader isr = new InputStreamReader(new FileInputStream(configPath));
            BufferedReader br = new BufferedReader(isr);
            String mimeTypeLine;
            StringBuilder sb = new StringBuilder();
            while ((mimeTypeLine = br.readLine()) != null) {
                sb.append(mimeTypeLine);
            }
            br.close();
            isr.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps the nested openNetworkSettingsByBroadcast JSON object, an action string plus a
     * string-to-string extra map. The whole getter returns null when that object is absent.
     */
    public static class BroadcastOpenNetworkSettingsConfig {
        @SerializedName("extra")
        private HashMap<String, String> mExtra;
        @SerializedName("action")
        private String mAction;

        public HashMap<String, String> getExtra() {
            return mExtra;
        }

        public String getAction() {
            return mAction;
        }
    }
}
