/*
 * Calls postFcmCallbackStatic with the receiver, the three identifiers and null.
 */
package com.zentezo.component.push.lzpushsdk.impl

internal suspend fun PushNetwork.postFcmCallbackRetry(fcmService: String, appId: String, deviceId: String) {
    postFcmCallbackStatic(this, fcmService, appId, deviceId, null)
}
