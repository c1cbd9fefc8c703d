package com.zentezo.component.quasafen.diagnosis.entity

import androidx.annotation.Keep

/**
 * tracerout 跳点信息
 */
@Keep
data class TracerouteItem(
    val hop: Int,
    val ip: String,
    val delay: Float = -1f
)
