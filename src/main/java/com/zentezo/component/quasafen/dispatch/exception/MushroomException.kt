/*
 * Exception raised by MushroomChain when signing, encryption, decryption or key setup fails.
 */
package com.zentezo.component.quasafen.dispatch.exception

import com.zentezo.component.quasafen.base.exception.QuasaFenException

class MushroomException(message: String, cause: Throwable? = null) :
    QuasaFenException(message, cause)
