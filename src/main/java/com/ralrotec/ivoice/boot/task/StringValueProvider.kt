package com.ralrotec.ivoice.boot.task

/**
 * Hands a string (the device's OAID) to the ads SDK's config when the SDK asks for it.
 */
fun interface StringValueProvider {
    fun getValue(): String
}
