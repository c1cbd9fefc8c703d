package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.sdk.network.applyConfig
import fm.lizhi.ralrotec.content.idl.music.service.SongFactoryIdlServiceClient

/**
 * 初始化 idl service client 的对象
 */
object SongFactoryIdlServiceClientInitializer : () -> SongFactoryIdlServiceClient {

    /**
     * 返回一个经过配置后的 SongFactoryIdlServiceClient 实例
     *
     * @return SongFactoryIdlServiceClient 配置后的实例
     */
    override fun invoke(): SongFactoryIdlServiceClient {
        // Creates the client by reflection, so it needs a public no-arg constructor; every call
        // returns a new configured instance.
        return SongFactoryIdlServiceClient::class.java.newInstance().applyConfig()
    }
}
