package com.torlavio.sdk.utils;

import android.util.Base64;

import com.torlavio.sdk.log.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des3Util {
    /**
     * 3DES of the data's UTF-8 bytes with a 24-character key, as Base64 text; null when it fails.
     */
    public static String encrypt(String data, String key) {
        try {
            // PKCS5 padding rounds up to 8-byte blocks: 10 bytes in give 16 out, which is 24
            // Base64 characters.
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            // The key size is the key's UTF-8 byte count; 24 ASCII characters give 24 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
            // NO_WRAP keeps the text on one line.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Log.w("MARSDK", "3des encrypt failed:" + e);
            return null;
        }
    }
}
