package com.zentezo.component.quasafen.transport.interfaces

/**
 * ChainWeaver throws this when intercept runs with no next link.
 */
internal class UnrecoverableException(message: String, cause: Throwable? = null) :
    TransportException(message, cause)
