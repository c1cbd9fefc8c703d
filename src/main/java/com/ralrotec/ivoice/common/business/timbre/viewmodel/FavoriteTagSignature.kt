/*
 * Tag id and name, so tag lists inside FavoriteListSignature compare by value.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

internal data class FavoriteTagSignature(
    val id: Long,
    val name: String,
)
