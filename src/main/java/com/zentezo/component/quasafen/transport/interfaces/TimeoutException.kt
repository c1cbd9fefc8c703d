/*
 * An IOException that also carries the TimeoutSignal marker, so handlers of either type catch it.
 */
package com.zentezo.component.quasafen.transport.interfaces

import signal.TimeoutSignal
import java.io.IOException

class TimeoutException(
    message: String = "request timeout",
    cause: Throwable? = null
) : IOException(message, cause), TimeoutSignal
