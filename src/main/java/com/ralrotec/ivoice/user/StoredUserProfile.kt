/*
 * Immutable profile fields; only showSendPointTag is non-nullable.
 */
package com.ralrotec.ivoice.user

data class StoredUserProfile(
    val avatar: String?,
    val nickname: String?,
    val constellation: String?,
    val mbti: String?,
    val showSendPointTag: Boolean,
)
