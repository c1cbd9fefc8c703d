/*
 * Request body that pairs a list of FcmCallbackInfo entries with an optional deviceId.
 */
package com.zentezo.component.push.lzpushbase.bean

import androidx.annotation.Keep

@Keep
data class FcmCallbackRequestBody(
    val items: List<FcmCallbackInfo>,
    val deviceId: String?
)
