/*
 * Exception with a default network-unavailable message that always wraps a non-null causing
 * Exception.
 */
package com.zentezo.component.quasafen.dispatch.exception

import com.zentezo.component.quasafen.base.exception.QuasaFenException

class NetworkUnavailableException (
    override val message:String = "network may be not unavailable",
    cause: Exception
) : QuasaFenException(message, cause)
