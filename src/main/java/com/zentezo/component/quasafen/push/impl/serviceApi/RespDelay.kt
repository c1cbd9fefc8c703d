/*
 * Pair of Long fields carried as a response's delay field.
 */
package com.zentezo.component.quasafen.push.impl.serviceApi

import androidx.annotation.Keep

@Keep
data class RespDelay (
    var st0: Long,
    var st1: Long
)
