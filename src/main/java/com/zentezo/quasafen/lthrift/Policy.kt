/*
 * Dispatch policy choices for ITClient.setURls, each with a numeric value.
 */
package com.zentezo.quasafen.lthrift

import androidx.annotation.Keep

@Keep
enum class Policy(val value: Int) {
    DISPATCH_FIRST(1),
    LOCAL_FIRST(2),
    ;

    companion object {
    }
}
