/*
 * Encrypts a string with AesCrypto and commits it as one SharedPreferences entry, using the same
 * steps and key material as EncryptedPrefs.write, so EncryptedPrefs.read can decrypt what it
 * stores.
 */
package com.alipay.sdk.m.storage;

import android.content.Context;

import com.alipay.sdk.m.crypto.AesCrypto;
import com.alipay.sdk.m.strings.StringUtils;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.HashMap;
import java.util.Map;

public class EncryptedPrefsWriter {

    /**
     * Locks this class, not EncryptedPrefs. Blank names or keys and a null context are ignored
     * silently, as is any exception from encryption or storage.
     */
    public synchronized static void putEncrypted(Context context, final String spName,
            final String key, final String text) {
        BlockTracer2.enter(64293);
        if (StringUtils.isBlank(spName) || StringUtils.isBlank(key) || context == null) {
            BlockTracer2.exit(64293);
            return;
        }

        try {
            String encrypted;
            encrypted = AesCrypto.encrypt(AesCrypto.extractKeyChars(), text);
            Map<String, String> map = new HashMap<String, String>();
            map.put(key, encrypted);
            SharedPrefsHelper.putAll(context, spName, map);

        } catch (Throwable e) {

        }

        BlockTracer2.exit(64293);
    }

}
