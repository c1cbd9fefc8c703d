/*
 * Extension on PushNetwork that passes its receiver and arguments to checkPostFcmCallbackStatic.
 */
package com.zentezo.component.push.lzpushsdk.impl

internal suspend fun PushNetwork.postFcmCallbackRefreshToken(fcmService: String, pushAppId: String, deviceId: String) {
    checkPostFcmCallbackStatic(this, fcmService, pushAppId, deviceId)
}
