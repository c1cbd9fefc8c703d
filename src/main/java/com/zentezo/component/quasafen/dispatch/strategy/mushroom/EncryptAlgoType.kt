package com.zentezo.component.quasafen.dispatch.strategy.mushroom

/**
 * How MushroomChain treats a request: untouched, signed, or signed and encrypted.
 */
enum class EncryptAlgoType {
    NONE,
    SIGN,
    SIGN_AND_ENCRYPT,
}
