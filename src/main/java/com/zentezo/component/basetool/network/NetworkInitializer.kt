/*
 * At startup, registers a default HttpClient with no custom builder block as the client behind
 * HttpProxy.
 */
package com.zentezo.component.basetool.network

import android.content.Context
import android.util.Log
import com.zentezo.component.basetool.common.Logger
import com.zentezo.component.basetool.http.HttpProxy
import startup.PreInitializer

/**
 * 创建  http 代理
 */
class NetworkInitializer : PreInitializer<Unit> {

    override fun create(context: Context) {
        Logger.getLogger().log(Log.DEBUG, "basetool_network.NetworkInitializer", "onCreate()~")
        HttpProxy.setHttpClient(HttpClient())
    }
}
