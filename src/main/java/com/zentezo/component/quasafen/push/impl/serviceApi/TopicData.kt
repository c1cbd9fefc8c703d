/*
 * Wraps an optional topic list, which is null unless given.
 */
package com.zentezo.component.quasafen.push.impl.serviceApi

import androidx.annotation.Keep

@Keep
data class TopicData constructor(
    var topic: List<String>? = null
)
