package com.zentezo.component.quasafen.diagnosis.entity

import androidx.annotation.Keep

@Keep
data class NetworkInfo(
    var ipv4Address: String, // 本机 ipv4 地址
    var ipv6Address: String, // 本机 ipv6 地址
    var operator: String, // 运营商信息
    var connectType: String, // 链接类型 4/5g wifi
    var netType: String, // 网络类型 电信
    var signalStrength: String, // 信号强度
    var proxy: String, // 代理
    var connectors: List<ConnectorInfo>,
)
