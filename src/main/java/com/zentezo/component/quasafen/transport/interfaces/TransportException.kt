/*
 * Sealed base for transport failures, so every subclass must sit in this package and module.
 */
package com.zentezo.component.quasafen.transport.interfaces

import com.zentezo.component.quasafen.base.exception.QuasaFenException

sealed class TransportException(
    message: String,
    cause: Throwable? = null
) : QuasaFenException(message, cause)
