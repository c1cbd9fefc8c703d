/*
 * Unchecked exception that callers can also treat as an ITNetFault.
 */
package com.zentezo.component.quasafen.base.exception

import errors.ITNetFault

open class QuasaFenException(message: String, cause: Throwable? = null) :
    RuntimeException(message, cause),
    ITNetFault
