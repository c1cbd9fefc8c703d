/*
 * Describes one music-cover timbre; each field defaults to zero or empty, so partial data still
 * builds.
 */
package com.ralrotec.ivoice.common.models

import java.io.Serializable

data class CharacterMusicCoverTimbreModel(
    val status: Int = 0,
    val timbreId: Long = 0L,
    val audioUrl: String = "",
    val title: String = "",
    val description: String = "",
    val audioCoverUrl: String = "",
) : Serializable
