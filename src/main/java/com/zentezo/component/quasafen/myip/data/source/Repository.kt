/*
 * Serves IP lookups by asking the remote source first and falling back to the last bean cached
 * under the same URL. Each remote success overwrites that URL's cache entry, so the fallback
 * always returns the most recent success. The callback runs on the thread that delivers the remote
 * result.
 */
package com.zentezo.component.quasafen.myip.data.source

import androidx.annotation.AnyThread
import com.zentezo.component.quasafen.myip.data.LocationBean
import com.zentezo.component.quasafen.myip.data.source.impl.CacheDataSource
import com.zentezo.component.quasafen.myip.data.source.impl.RemoteDataSource
import app.util2.toJson
import quasafen.report.QuasaFenLogger
import app.common.AppContextHolder as ActivityStackManager

internal class Repository {

    private val cacheDataSource: CacheDataSource = CacheDataSource()
    private val remoteDataSource: RemoteDataSource = RemoteDataSource()

    @AnyThread
    fun fetchIp(url: String, callBack: (LocationBean?) -> Unit) {
        remoteDataSource.fetchIpRemote(url) { bean ->
            if (bean != null) {
                cacheDataSource.put(url, bean)
                callBack.invoke(bean)
                QuasaFenLogger.logDebug(TAG, "get ip from remote:ip=" + bean.toJson())
            } else {
                // get returns null when this URL has never succeeded or clearCache has run since,
                // so the caller can still receive null.
                val location = cacheDataSource.get(url)
                callBack.invoke(location)
                QuasaFenLogger.logDebug(TAG, "get ip from cache ip=" + location.toJson())
            }
        }
    }

    @AnyThread
    fun clearCache() {
        cacheDataSource.clear()
    }

    companion object {
        private val TAG = ActivityStackManager.currentProcessName() + ":" + "Repository"
    }

}
