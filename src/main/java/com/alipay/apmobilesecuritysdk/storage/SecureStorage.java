/*
 * Encrypts values with AesCrypto under the key from AesCrypto.getKey() and keeps them in one of
 * two stores: a named SharedPrefsHelper section, or a field of a JSON object held in a
 * SystemConfigStore file. Each write method pairs with a read method: storeEncrypted with
 * loadEncrypted, writeJsonField with readJsonField. Blank names or a null context make reads
 * return null and writes do nothing, and every failure is swallowed the same way. The JSON pair
 * locks on the class, so one write's read-modify-write of a file cannot interleave with another
 * call through these methods.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;

import com.alipay.sdk.m.crypto.AesCrypto;
import com.alipay.sdk.m.storage.SharedPrefsHelper;
import com.alipay.sdk.m.storage.SystemConfigStore;
import com.alipay.sdk.m.strings.StringUtils;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 敏感配置项存储
 */
public class SecureStorage {

    /**
     * Returns the decrypted text, or null for a null context, a blank section or key, an absent or
     * blank stored value, or any read or decryption failure.
     */
    public static String loadEncrypted(Context context, String section, String key) {
        BlockTracer2.enter(51750);
        if (context != null && !StringUtils.isBlank(section) && !StringUtils.isBlank(key)) {
            String decrypted = null;
            try {

                String value = SharedPrefsHelper.getString2(context, section, key, "");
                if (StringUtils.isBlank(value)) {
                    BlockTracer2.exit(51750);
                    return null;
                }

                // If decryption throws, decrypted is still null, and null is what gets returned.
                decrypted = AesCrypto.decrypt(AesCrypto.getKey(), value);
            } catch (Throwable t) {
            }
            BlockTracer2.exit(51750);
            return decrypted;
        }
        BlockTracer2.exit(51750);
        return null;
    }



    /**
     * Reads the whole file, parses it as a JSON object and decrypts only the named field.
     */
    public static synchronized String readJsonField(String fileName, String fieldName) {
        BlockTracer2.enter(51757);
        if (StringUtils.isBlank(fileName) || StringUtils.isBlank(fieldName)) {
            BlockTracer2.exit(51757);
            return null;
        }
        try {

            String jsonContent = SystemConfigStore.read(fileName);
            if (!StringUtils.isBlank(jsonContent)) {
                JSONObject jsonObject = new JSONObject(jsonContent);
                // org.json's getString throws when the field is missing; the catch below turns
                // that into null.
                String encryptedValue = jsonObject.getString(fieldName);
                if (!StringUtils.isBlank(encryptedValue)) {
                    String decrypted = AesCrypto.decrypt(AesCrypto.getKey(), encryptedValue);
                    BlockTracer2.exit(51757);
                    return decrypted;
                } else {
                    BlockTracer2.exit(51757);
                    return null;
                }
            } else {
                BlockTracer2.exit(51757);
                return null;
            }
        } catch (Throwable t) {
            BlockTracer2.exit(51757);
            return null;
        }
    }

    /**
     * Only the section, key and context are checked, not the value. If encryption throws, nothing
     * is written.
     */
    public static void storeEncrypted(Context context, String section, String key, String value) {
        BlockTracer2.enter(51752);
        if (StringUtils.isBlank(section) || StringUtils.isBlank(key) || context == null) {
            BlockTracer2.exit(51752);
            return;
        }

        try {
            String encrypted = AesCrypto.encrypt(AesCrypto.getKey(), value);
            Map<String, String> params = new HashMap<String, String>();
            params.put(key, encrypted);
            // Hands the encrypted value to the named section as a single-entry map.
            SharedPrefsHelper.putAll(context, section, params);
        } catch (Throwable t) {}
        BlockTracer2.exit(51752);
    }

    /**
     * Read-modify-write: the other fields in the file are kept and only fieldName is set. For
     * example, {"a":x} with field b becomes {"a":x,"b":enc(value)}.
     */
    public static synchronized void writeJsonField(String fileName, String fieldName, String value) {
        BlockTracer2.enter(51755);
        if (StringUtils.isBlank(fileName) || StringUtils.isBlank(fieldName)) {
            BlockTracer2.exit(51755);
            return;
        }

        try {
            String existingJson = SystemConfigStore.read(fileName);
            JSONObject jsonObject = new JSONObject();
            if (StringUtils.isNotBlank(existingJson)) {
                try {
                    jsonObject = new JSONObject(existingJson);
                } catch (Exception e) {
                    // Content that does not parse is discarded, so the file is rewritten holding
                    // only the new field.
                    jsonObject = new JSONObject();
                }
            }

            String encryptedValue = AesCrypto.encrypt(AesCrypto.getKey(), value);
            jsonObject.put(fieldName, encryptedValue);
            SystemConfigStore.write(fileName, jsonObject.toString());
        } catch (Throwable t) {
        }
        BlockTracer2.exit(51755);
    }
}
