/*
 * Immutable breadcrumb record; fixed ones are never expired or size-trimmed, and @Keep stops code
 * shrinkers removing it.
 */
package com.zentezo.component.tekiapm.breadcrumbs.model

import androidx.annotation.Keep

@Keep
data class Breadcrumb(
    val timestamp: Long,
    val type: String,
    val category: String?,
    val message: String,
    val data: Map<String, Any>?,
    val fixed: Boolean,
)
