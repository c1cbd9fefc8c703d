package tracer

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * Both hooks default to doing nothing, so implementers override only what they need.
 */
interface TraceCallbacks {

    fun onBegin() {
        BlockTracer2.methodEnter(20067);

        BlockTracer2.methodExit(20067);
    }

    fun onEnd() {
        BlockTracer2.methodEnter(20066);

        BlockTracer2.methodExit(20066);
    }

}
