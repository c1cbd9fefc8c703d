/*
 * Carries what a redeem success dialog shows: role details, tags and voices. It implements
 * Serializable with ArrayList fields, so it can go through putSerializable. empty() returns blank
 * values with isMultiTone set to true.
 */
package com.ralrotec.ivoice.timbre.views.dialog

import java.io.Serializable

data class RedeemSuccessDialogUiModel(
    val isMultiTone: Boolean,
    val avatarUrl: String,
    val signature: String,
    val roleName: String,
    val tags: ArrayList<String>,
    val voices: ArrayList<RedeemSuccessVoiceUiModel>
) : Serializable {
    companion object {
        fun empty(): RedeemSuccessDialogUiModel = RedeemSuccessDialogUiModel(
            isMultiTone = true,
            avatarUrl = "",
            signature = "",
            roleName = "",
            tags = arrayListOf(),
            voices = arrayListOf()
        )
    }
}
