package com.gartanix.util;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) over Base64 text: the account server sends passwords this way.
 */
public class DesUtils {
    private static final String TAG = "DesUtils";
    /** Key shared with the account server. */
    private static final String KEY = "gartanix";

    /**
     * Empty text stays empty; text that does not decrypt gives "".
     */
    public static String decrypt(String data) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
            return new String(cipher.doFinal(BASE64Utils.decodeBase64(data.getBytes("UTF-8"))), "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "decrypt failed: " + e);
            return "";
        }
    }
}
