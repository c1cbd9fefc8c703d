package com.dorvinia.cylavik.sdk.webview.utils

import com.google.gson.Gson

/**
 * The web view module's shared Gson (GsonHolder's).
 */
object WebViewGsonInstance {
    @JvmStatic
    fun get(): Gson = GsonHolder.gson
}
