/*
 * Describes one reading timbre with audioUrl and originalAudioUrl; each field defaults to zero or
 * empty when absent.
 */
package com.ralrotec.ivoice.common.models

import java.io.Serializable

data class CharacterReadingTimbreModel(
    val status: Int = 0,
    val timbreId: Long = 0L,
    val audioUrl: String = "",
    val originalAudioUrl: String = "",
    val name: String = "",
    val succeedTime: String = "",
    val description: String = "",
) : Serializable
