/*
 * Reads device values for the ID logic from Build and Settings.Secure, returning "" when the read
 * throws. It also supplies a check for CJK characters, used to reject model names.
 */
package com.dorvinia.lizhi.identify

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.regex.Pattern

/**
 *  读取机型型号、序列号与 Android ID
 */
object DeviceInfo {
    fun getAndroidId(context: Context?): String {
        return try {
            Settings.Secure.getString(context?.contentResolver, "android_id")
        } catch (e:Exception) {
            ""
        }
    }

    fun getModel() : String{
        return try {
            Build.MODEL
        }catch (e:Exception){
            ""
        }
    }

    fun getSerialNumber(): String{
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later this needs phone-state permission. A SecurityException is
                // caught and turns into "".
                Build.getSerial()
            } else {
                @Suppress("DEPRECATION")
                Build.SERIAL
            }
        } catch (e :Exception){
            ""
        }
    }

    fun containsChinese(string: String?): Boolean {
        // A null string counts as containing Chinese, so a missing model is rejected. The regex
        // checks the CJK Unified Ideographs range.
        val s = string ?: return true
        val p = Pattern.compile("[\u4E00-\u9FA5]")
        val m = p.matcher(s)
        return m.find()
    }

}
