/*
 * One callback entry holding user id, token, group id and two Int fields, status and priorityKeep.
 */
package com.zentezo.component.push.lzpushbase.bean

import androidx.annotation.Keep

@Keep
data class FcmCallbackInfo(
    val userId: String?,
    val token: String?,
    val groupId: String?,
    val status: Int,
    val priorityKeep: Int
)
