package com.dorvinia.cylavik.rds.util

import android.util.Base64
import com.dorvinia.cylavik.rds.delegate.RDSAgentDelegate
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts a real-time event with the same key and IV as the RDS files (the config's accessKey and
 * secretKey, 16 characters each): AES/CBC/PKCS5Padding, Base64 without line breaks.
 */
object AesCipher {
    private const val TAG = "AesCipher"

    /** Null when the key or IV can't be used. */
    @JvmStatic
    fun encrypt(content: String): String? = try {
        val config = RDSAgentDelegate.instance.rdsConfig
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(config.accessKey.toByteArray(Charsets.UTF_8), "AES"),
            IvParameterSpec(config.secretKey.toByteArray(Charsets.UTF_8))
        )
        Base64.encodeToString(cipher.doFinal(content.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    } catch (e: Exception) {
        RdsLog.error(TAG, "encrypt failed", e)
        null
    }
}
