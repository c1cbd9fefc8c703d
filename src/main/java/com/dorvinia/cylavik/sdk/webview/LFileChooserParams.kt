/*
 * Abstract contract for file-chooser parameters: the accepted types, a mode and the Intent that
 * launches the chooser.
 */
package com.dorvinia.cylavik.sdk.webview

import android.content.Intent
import java.lang.reflect.Method

abstract class LFileChooserParams {

    abstract val acceptTypes: Array<String>

    abstract val mode: Int

    abstract fun createIntent(): Intent

    companion object {
        @JvmStatic
        private val x5Method: Method? by lazy {
            try {
                Class.forName("com.tencent.smtt.sdk.WebChromeClient\$FileChooserParams")
                        .getMethod("parseResult", Int::class.java, Intent::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
