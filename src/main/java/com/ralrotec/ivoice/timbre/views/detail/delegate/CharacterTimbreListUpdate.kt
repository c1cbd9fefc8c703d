/*
 * Timbre list after a result was applied, plus whether any item matched.
 */
package com.ralrotec.ivoice.timbre.views.detail.delegate

import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel

data class CharacterTimbreListUpdate(
    val items: List<CharacterDetailsTimbreItemModel>,
    val updated: Boolean,
)
