/*
 * Pairs a ping result with identify results; both start null.
 */
package com.zentezo.component.quasafen.diagnosis.entity

import androidx.annotation.Keep

@Keep
data class HttpResult(
    var pingResult: HttpPing? = null,
    var identifyResults: List<HttpIdentify>? = null,
)
