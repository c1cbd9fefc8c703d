/*
 * Holds the character fields that hasChanged compares. Data class equality makes two characters
 * match when all of these fields match, with tags compared in order.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.ralrotec.ivoice.common.models.CharacterTimbre

internal data class FavoriteListSignature(
    val id: Long,
    val name: String,
    val avatarUrl: String,
    val previewAudioUrl: String,
    val weight: Int,
    val createTime: Long,
    val tags: List<FavoriteTagSignature>,
    val defaultTimbre: CharacterTimbre?,
)
