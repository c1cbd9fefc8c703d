/*
 * Optional begin and end hooks whose default bodies only record a BlockTracer2 enter and exit
 * pair, so implementers can override either one.
 */
package tracer

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

interface TraceCallbacks {

    fun onBegin() {
        BlockTracer2.enter(20067);

        BlockTracer2.exit(20067);
    }

    fun onEnd() {
        BlockTracer2.enter(20066);

        BlockTracer2.exit(20066);
    }

}
