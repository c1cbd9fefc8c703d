/*
 * Creates a new WSConnector on every call, either through createConnector or by invoking the
 * object as a no-argument function, which delegates to createConnector.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.impl.WSConnector
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

internal object WsConnectorFactory : () -> WSConnector {
    fun createConnector(): WSConnector {
        BlockTracer2.enter(24800)
        val WSConnector = WSConnector()
        BlockTracer2.exit(24800)
        return WSConnector
    }

    override fun invoke(): WSConnector {
        BlockTracer2.enter(24801)
        val WSConnector = createConnector()
        BlockTracer2.exit(24801)
        return WSConnector
    }
}
