package com.zentezo.component.quasafen.transport.interfaces.chain

/**
 * A request as the chains see it: its URL, identity, time limits, the chains it runs through and
 * free-form properties.
 */
interface ChainContext {
    var url: String
    val identifier: String
    val validTimeInterval: Long?
    val idleTimeoutInterval: Long?
    val chains: List<Chain>
    val properties: Map<String, Any?>

    fun copy(): ChainContext
}
