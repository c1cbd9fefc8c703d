package com.zentezo.quasafen.lthrift.service

/**
 * What a client sends with each call: HeaderUtils turns it into the request headers, and its
 * endpoint (the appId unless given) picks the dispatch policy and the QuasaFen instance.
 */
interface CallStrategy {
    val appId: String
    val deviceId: String
    val sessionKey: String? get() = null
    val channel: String? get() = null
    val uid: Long get() = 0L
    val stage: Int get() = 0
    val lang: String? get() = null
    val customHeaders: Map<String, String?>? get() = null
    val endpoint: String? get() = appId
}
