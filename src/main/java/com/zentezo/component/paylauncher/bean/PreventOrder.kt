/*
 * Models a flat order reply read by Gson, with the order id, amount, create time, payment
 * parameters and status text in one object. Times and amounts are Long, and every text field
 * defaults to empty.
 */
package com.zentezo.component.paylauncher.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class PreventOrder {
    @SerializedName("createTime")
    var createTime: Long = 0L

    @SerializedName("orderAmount")
    var orderAmount: Long = 0L


    @SerializedName("orderId")
    var orderId: String = ""

    @SerializedName("payParams")
    var payParams: String = ""

    @SerializedName("rechargeId")
    var rechargeId: String = ""

    @SerializedName("msg")
    var msg: String = ""

    @SerializedName("resultCode")
    var resultCode: String = ""
    @SerializedName("resultMessage")
    var resultMessage: String = ""
    
    @SerializedName("errorMessage")
    var errorMessage: String = ""

    /**
     * Gson skips this transient field, so parsing never fills it; callers can keep the raw reply
     * text here.
     */
    @Transient
    var originalResponse: String = ""

}
