/*
 * One recommended character group; every field has a default, so absent values become zero, empty
 * or null.
 */
package com.ralrotec.ivoice.common.models

import androidx.annotation.Keep

@Keep
data class HomeRecommendGroupBean(
    val groupId: Long = 0L,
    val recommendText: String = "",
    val characters: List<CharacterListItemModel> = emptyList(),
    val hasMore: Boolean = false,
    val report_json: String? = null,
)
