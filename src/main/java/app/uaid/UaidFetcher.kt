/*
 * Gets an int array from Nano, stores it in f of the volatile cache that UaidCallback also uses,
 * and returns it; if Nano throws, a zero-filled 24-element array comes back.
 */
package app.uaid

import com.bytedance.ad.common.interal.Nano
import com.bytedance.ads.convert.flat.d.c_2
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

object UaidFetcher {
    @Volatile
    var cache: c_2 = c_2()

    fun fetchUaidArray(): IntArray {
        BlockTracer2.enter(39550)
        var result = IntArray(24)
        try {
            result = Nano().n()
            cache.f = result
        } catch (e: Throwable) {
            // failures are ignored and the current array is returned
        }
        BlockTracer2.exit(39550)
        return result
    }
}
