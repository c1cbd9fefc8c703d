package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.sdk.network.applyConfig
import fm.lizhi.ralrotec.vip.idl.clone.service.ClonePacketIdlServiceClient

/** 创建并配置 ClonePacketIdlServiceClient */
private val ClonePacketClientFactory: () -> ClonePacketIdlServiceClient = {
    ClonePacketIdlServiceClient::class.java.newInstance()
        .applyConfig()
}
