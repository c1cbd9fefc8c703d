/*
 * Describes one voice row; both helpers trim sampleUrl before using it.
 */
package com.ralrotec.ivoice.timbre.views.dialog

import java.io.Serializable

data class RedeemSuccessVoiceUiModel(
    val timbreId: Long = 0L,
    val name: String,
    val subtitle: String = "",
    val sampleUrl: String = ""
) : Serializable {
    fun canTrial(): Boolean = sampleUrl.trim().isNotEmpty()

    /**
     * For timbreId 12 and sampleUrl " a.mp3 " this gives redeem-success-12-a.mp3; a blank URL
     * gives an empty tag.
     */
    fun uniquePlayTag(): String =
        sampleUrl.trim().takeIf { it.isNotEmpty() }?.let { "redeem-success-$timbreId-$it" }.orEmpty()
}
