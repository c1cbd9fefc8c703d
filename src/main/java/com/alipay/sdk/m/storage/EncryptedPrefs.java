/*
 * Stores SharedPreferences values encrypted with AesCrypto, using the key material from
 * AesCrypto.extractKeyChars. write encrypts the text and commits it as one entry through
 * SharedPrefsHelper.putAll, and read fetches it through SharedPrefsHelper.getString2 and decrypts
 * it. Both methods lock the EncryptedPrefs class, so they exclude each other but not
 * EncryptedPrefsWriter.
 */
package com.alipay.sdk.m.storage;

import android.content.Context;

import com.alipay.sdk.m.crypto.AesCrypto;
import com.alipay.sdk.m.strings.StringUtils;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.HashMap;
import java.util.Map;

public class EncryptedPrefs {

    /**
     * @param context context
     * @param spName  SharedPreferences Name
     * @param key     key
     * @return stored value, decrypted.
     */
    public synchronized static String read(Context context, final String spName, final String key) {

        BlockTracer2.enter(64170);
        if (context == null || StringUtils.isBlank(spName) || StringUtils.isBlank(key)) {
            BlockTracer2.exit(64170);
            return null;
        }

        try {

            // A missing key yields "", which counts as blank, so absent and empty stored values
            // both end in null.
            String encryptedStringbyBase64 = SharedPrefsHelper.getString2(context, spName, key, "");
            if (!StringUtils.isBlank(encryptedStringbyBase64)) {
                String decrypted = AesCrypto.decrypt(AesCrypto.extractKeyChars(), encryptedStringbyBase64);
                BlockTracer2.exit(64170);
                return decrypted;
            }
        } catch (Throwable e) {

        }
        BlockTracer2.exit(64170);
        return null;
    }

    /**
     * @param context context
     * @param spName  SharedPreferences Name
     * @param key     key
     * @param text    value to be encrypted and stored
     */
    public synchronized static void write(Context context, String spName, String key, String text) {
        BlockTracer2.enter(64171);
        if (StringUtils.isBlank(spName) || StringUtils.isBlank(key) || context == null) {
            BlockTracer2.exit(64171);
            return;
        }

        try {
            String encrypted = AesCrypto.encrypt(AesCrypto.extractKeyChars(), text);

            Map<String, String> map = new HashMap<String, String>();
            map.put(key, encrypted);
            SharedPrefsHelper.putAll(context, spName, map);
        } catch (Throwable e) {

        }

        BlockTracer2.exit(64171);
    }

}
