package com.zentezo.component.quasafen.push.impl

import websocket.WebSocket

// A connection's state under the property names that the connector and the push service read
// and record; each one stands for the connection's own getter and setter.

internal val WSConnection.appId: String get() = getAppId().orEmpty()

internal val WSConnection.deviceId: String get() = getDeviceId().orEmpty()

internal val WSConnection.url: String get() = getUrl().orEmpty()

internal val WSConnection.token: String get() = getToken().orEmpty()

internal val WSConnection.clientId: String get() = getClientId().orEmpty()

internal val WSConnection.enabled: Boolean get() = isEnabled()

internal val WSConnection.connectTime: Long get() = getConnectTime()

internal var WSConnection.failCount: Int
    get() = getFailCount()
    set(value) = setFailCount(value)

internal var WSConnection.webSocket: WebSocket?
    get() = getWebSocket()
    set(value) = setWebSocket(value)

internal var WSConnection.connCost: Long
    get() = getConnCost()
    set(value) = setConnCost(value)
