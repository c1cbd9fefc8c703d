package com.zentezo.quasafen.lthrift.utils

import android.text.TextUtils
import appinfo.AppInfo
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import quasafen.report.QuasaFenLogger
import java.net.URI

abstract class UrlUtils private constructor() {

    companion object {
        fun filterHttpsUrls(urls: List<String>?): List<String> {
            BlockTracer2.enter(23154)
            // Null and empty input both yield a new empty list.
            if(urls == null || urls.isEmpty()) {
                return ArrayList<String>().also {
                    BlockTracer2.exit(23154)
                }
            }
            val httpUrls = mutableListOf<String>()
            urls.forEach { url ->
                try {
                    if (TextUtils.isEmpty(url)) return@forEach
                    val uri = URI.create(url)
                    if (TextUtils.isEmpty(uri.scheme)) {
                        httpUrls.add("https://${url}")
                    } else if (uri.scheme == "https" || uri.scheme == "http") {
                        httpUrls.add(url)
                    }
                } catch (e: Exception) {
                    QuasaFenLogger.logErrorWithCause(TAG, "filterHttpsUrl()" + " url:$url", e)
                }
            }
            return httpUrls.also {
                BlockTracer2.exit(23154)
            }
        }

        fun filterWssUrls(urls: List<String>?): List<String> {
            BlockTracer2.enter(23153)
            if(urls == null || urls.isEmpty()) {
                return ArrayList<String>().also {
                    BlockTracer2.exit(23153)
                }
            }
            val wssUrls = mutableListOf<String>()
            urls.forEach { url ->
                try {
                    if (TextUtils.isEmpty(url)) return@forEach
                    val uri = URI.create(url)
                    if (TextUtils.isEmpty(uri.scheme)) {
                        wssUrls.add("wss://${url}")
                    } else if (uri.scheme == "wss" || uri.scheme == "ws") {
                        wssUrls.add(url)
                    }
                } catch (e: Exception) {
                    QuasaFenLogger.logErrorWithCause(TAG, "filterHttpsUrl()" + " url:$url", e)
                }
            }
            return wssUrls.also {
                BlockTracer2.exit(23153)
            }
        }

        private val TAG = "${AppInfo.appName}.UrlUtils"
    }
}
