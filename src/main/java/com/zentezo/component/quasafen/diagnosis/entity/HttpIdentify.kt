/*
 * Mutable record of one HTTP check: host, IP, cost, status code, message and body, with defaults.
 */
package com.zentezo.component.quasafen.diagnosis.entity

import androidx.annotation.Keep

@Keep
data class HttpIdentify(
    var host: String? = null,
    var ip: String? = null,
    var cost: Long = 0,
    var code: Int = 0,
    var message: String? = null,
    var body: String? = null
)
