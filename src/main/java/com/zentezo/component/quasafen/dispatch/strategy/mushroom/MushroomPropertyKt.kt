/*
 * Typed lookups into string-keyed maps: a request's encryption algorithm type and an instance's
 * public key manager, each null when missing or of another type.
 */
package com.zentezo.component.quasafen.dispatch.strategy.mushroom

import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import keys.PublicKeyManager

fun HttpRequest.getEncryptAlgoType(): EncryptAlgoType? {
    return properties["encryptAlgoType"] as? EncryptAlgoType
}

fun QuasaFenInstance.getMushRoom(): PublicKeyManager? {
    return services["mushRoom"] as? PublicKeyManager
}
