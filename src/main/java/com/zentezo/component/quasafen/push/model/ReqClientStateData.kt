/*
 * Holds one client state string as an immutable data model.
 */
package com.zentezo.component.quasafen.push.model

import androidx.annotation.Keep

@Keep
data class ReqClientStateData(
    val clientState: String
)
