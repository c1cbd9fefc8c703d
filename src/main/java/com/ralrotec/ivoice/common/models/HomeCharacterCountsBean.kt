/*
 * Carries favorite and own-character counts with an optional latest favorite; all default empty.
 */
package com.ralrotec.ivoice.common.models

import androidx.annotation.Keep

@Keep
data class HomeCharacterCountsBean(
    val favoriteCount: Int = 0,
    val myCharacterCount: Int = 0,
    val latestFavoriteCharacter: CharacterListItemModel? = null,
)
