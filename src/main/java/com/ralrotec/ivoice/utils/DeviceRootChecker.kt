/*
 * Reports whether the device looks rooted by combining two checks: it reads the ro.secure system
 * property through reflection and probes a fixed list of su binary paths, answering true if either
 * check fires.
 */
package com.ralrotec.ivoice.utils

import java.io.File

object DeviceRootChecker {

    fun isDeviceRooted(): Boolean {
        return hasRootIndicators()
    }


    // Helper to read system properties
    fun getSystemProperty(key: String): String? {
        return try {
            // Any reflection failure, such as a missing class or method, returns null instead of
            // throwing.
            val spClass = Class.forName("android.os.SystemProperties")
            val getMethod = spClass.getMethod("get", String::class.java)
            getMethod.invoke(null, key) as String?
        } catch (e: Exception) {
            null
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Only an exact "0" gives 0; a missing or any other value counts as secure (1).
     */
    fun getSecureFlag(): Int =
        getSystemProperty("ro.secure").let { if (it != null && "0" == it) 0 else 1 }


    fun hasRootIndicators(): Boolean {
        return getSecureFlag() == 0 || hasSuBinary()
    }


    // Check for su binary
    fun hasSuBinary(): Boolean {
        val paths = arrayOf(
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su"
        )

        // Stops at the first path that exists.
        paths.forEach {
            if (File(it).exists()) return true
        }

        return false
    }
}
