/*
 * Models a Gson-parsed receipt reply: an rCode status, a message, and an optional nested order
 * record whose fields all arrive as strings.
 */
package com.zentezo.component.paylauncher.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class IapReceiptResponse {

    @SerializedName("data")
    var data: RechargeOrderVO? = null

    /**
     * Stays -1 when the JSON has no rCode key.
     */
    @SerializedName("rCode")
    var rCode: Int = -1


    @SerializedName("msg")
    var msg: String? = ""


    @Keep
    data class RechargeOrderVO(
        val orderId: String,
        val rechargeId: String,
        val orderAmount: String,
        val createTime: String,
        val payParams: String
    )

}
