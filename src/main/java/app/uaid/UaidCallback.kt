/*
 * Receives UAID results and passes each one to a on UaidFetcher's shared cache, traced with
 * BlockTracer2 id 39540.
 */
package app.uaid

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import uaidapi.UaidListener
import uaidcore.UaidResult

class UaidCallback : UaidListener {
    override fun onUaidResult(uaidResult: UaidResult) {
        BlockTracer2.enter(39540)
        UaidFetcher.cache.a(uaidResult)
        BlockTracer2.exit(39540)
    }
}
