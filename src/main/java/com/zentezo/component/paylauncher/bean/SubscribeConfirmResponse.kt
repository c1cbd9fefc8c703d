/*
 * Models the reply to a subscription order confirmation: a status code, a message and a nested
 * order record whose fields are all nullable strings.
 */
package com.zentezo.component.paylauncher.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 订阅订单确认响应数据结构
 */
@Keep
class SubscribeConfirmResponse {

    @SerializedName("data")
    var data: SubscribeOrderVO? = null

    /**
     * Stays -1 when the reply has no rCode key.
     */
    @SerializedName("rCode")
    var rCode: Int = -1

    @SerializedName("msg")
    var msg: String? = ""

    /** 原始响应 JSON */
    @Transient
    var originalJson: String? = ""

    /**
     * Every field is nullable, so keys missing from the JSON come through as null here.
     */
    @Keep
    data class SubscribeOrderVO(
        val orderId: String?,
        val subscribeId: String?,
        val orderAmount: String?,
        val createTime: String?,
        val payParams: String?,
        val resultCode: String?,
        val resultMsg: String?,
        val errorMessage: String?
    )
}
