package com.zentezo.component.quasafen.push

import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * Keeps one QuasaFenPush per identity in services. A non-QuasaFenPush entry under the same key is
 * replaced.
 */
@Synchronized
fun QuasaFenInstance.getPush(): QuasaFenPush {
    BlockTracer2.enter(21168)
    val tag = "QuasaFenPush_${identity.hashCode()}"
    val sdkInfos = services
    var sdk = sdkInfos.get(tag)
    if (sdk == null || sdk !is QuasaFenPush) {
        sdk = QuasaFenPush(identity)
        sdkInfos[tag] = sdk
    }
    BlockTracer2.exit(21168)
    return sdk
}

/**
 * The push SDK of an instance, for callers that hold the instance as a value.
 */
object PushProvider {
    @JvmStatic
    fun get(instance: QuasaFenInstance): QuasaFenPush = instance.getPush()
}
