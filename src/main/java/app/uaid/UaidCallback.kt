package app.uaid

import com.zentezo.component.tekiapm.tracer.block.BlockTracer
import uaidapi.UaidListener
import uaidcore.UaidResult

class UaidCallback : UaidListener {
    /**
     * Stores into whichever cache instance UaidFetcher holds at call time.
     */
    override fun onUaidResult(uaidResult: UaidResult) {
        BlockTracer.enter(39540)
        UaidFetcher.cache.a(uaidResult)
        BlockTracer.exit(39540)
    }
}
