/*
 * Holds one voice timbre entry with its video, cover, title, description and status.
 */
package com.ralrotec.ivoice.common.models

import java.io.Serializable

/**
 * Every field defaults to zero or an empty string, so it can be built without arguments.
 */
data class CharacterVoiceChangeTimbreModel(
        val status: Int = 0,
        val timbreId: Long = 0,
        val videoUrl: String = "",
        val title: String = "",
        val description: String = "",
        val videoCoverUrl: String = ""
) : Serializable
