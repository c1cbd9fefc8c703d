/*
 * Card data with a default on every field, so it can be built with no arguments.
 */
package com.ralrotec.ivoice.common.models

import androidx.annotation.Keep

@Keep
data class PlayCardBean(
    val cardId:Long = 0,
    val imageTitle:String = "",
    val imageUrl:String = "",
    val actionUrl:String = "",
    val sortWeight:Int = 0,
)
