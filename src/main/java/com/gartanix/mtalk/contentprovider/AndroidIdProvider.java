/*
 * Content provider that hands a profile snapshot to other apps through getType rather than query.
 * getType reads the stored company names, the nickname and the action string from preferences,
 * adds the local number, and returns them as one JSON string. query, insert, delete and update do
 * nothing and return null or 0. Most of the keys read here are the ones
 * CompanyInfoRepository.loadCompanyContact writes.
 */
package com.gartanix.mtalk.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.gartanix.mtalk.data.source.local.PreferencesHelper;
import com.gartanix.util.SharePerferencesHandleUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidIdProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Reports a successful load; no setup is needed because getType builds its
        // PreferencesHelper on each call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String selection, String[] strings1, String sortOrder) {
        return null;
    }

    /**
     * The action falls back to "companyChange" and the other preference values to empty strings,
     * going by the defaults passed.
     */
    @Override
    public String getType(Uri uri) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(getContext());
        JSONObject result = new JSONObject();
        try {
            result.put("action", preferencesHelper.getString("companyChangeAction", "companyChange"));
            result.put("number", SharePerferencesHandleUtil.getLocalMzNumber());
            String nickName = preferencesHelper.getString("setting_info_nickname", "");
            result.put("nickName", nickName);
            String companyName = preferencesHelper.getString("company_name", "");
            result.put("companyName", companyName);
            String companyAbbreviation = preferencesHelper.getString("company_abbreviation", "");
            result.put("companyAbbreviation", companyAbbreviation);
            String companyAbbreviationEn = preferencesHelper.getString("company_abbreviation_en", "");
            result.put("companyAbbreviationEn", companyAbbreviationEn);
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number, and neither occurs with these
            // fixed string keys, so the checked exception is wrapped unchecked.
            throw new RuntimeException(e);
        }
        return result.toString();
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
