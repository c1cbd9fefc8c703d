/*
 * Holds the last LocationBean for each URL in a HashMap. put, get and clear are synchronized on
 * the instance, because fetch callbacks can arrive on different IO threads.
 */
package com.zentezo.component.quasafen.myip.data.source.impl

import com.zentezo.component.quasafen.myip.data.LocationBean
import app.common.AppContextHolder as ActivityStackManager

internal class CacheDataSource {

    var cache: HashMap<String, LocationBean?> = hashMapOf()


    @Synchronized
    fun put(url: String, data: LocationBean){
        cache[url] = data
    }

    @Synchronized
    fun get(url: String):LocationBean?{
       return cache[url]
    }

    @Synchronized
    fun clear() {
        cache.clear()
    }


    companion object {
        private val TAG = ActivityStackManager.currentProcessName() + ":" + "CacheDataSource"
    }

}
