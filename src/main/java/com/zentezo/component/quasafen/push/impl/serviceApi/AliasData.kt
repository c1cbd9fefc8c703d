/*
 * Wraps a nullable array of alias strings as a payload.
 */
package com.zentezo.component.quasafen.push.impl.serviceApi

import androidx.annotation.Keep

@Keep
data class AliasData constructor(
    var alias: Array<String>?
)
