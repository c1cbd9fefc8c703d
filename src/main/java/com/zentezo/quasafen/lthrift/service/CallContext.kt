/*
 * Carries the state for one call: its request id, an optional callback, the requester, and
 * settings taken from a ClientConfig when the context is built.
 */
package com.zentezo.quasafen.lthrift.service

import com.zentezo.component.quasafen.dispatch.strategy.mushroom.EncryptAlgoType
import com.zentezo.quasafen.lthrift.ClientConfig
import com.zentezo.quasafen.lthrift.TransferProtocol
import com.zentezo.quasafen.lthrift.transport.TransportListener
import codec2.ObjectConverter

/**
 * The config is only a constructor parameter and is not kept, so reassigning a field here leaves
 * the config's own values unchanged; endpoint and config both come from its header.
 */
class CallContext(var requestId: Long,
                           idlConfig: ClientConfig,
                           var callback: MethodCallback<*>?,
                           val requester: Requester) {
    var endpoint: String? = idlConfig.header.endpoint
    var connectionOptions: ObjectConverter = idlConfig.converter
    var transport: TransportListener = idlConfig.transport
    var config: CallStrategy= idlConfig.header
    var dispatcher: Dispatcher? = idlConfig.dispatcher
    var protocol: TransferProtocol = idlConfig.protocol
    var options: Serializer? = idlConfig.interceptor
    var timeout: Int = idlConfig.timeout
    val encryptAlgo: EncryptAlgoType = idlConfig.encryptType
    var token: String? = idlConfig.appId
}
