/*
 * Implements FragmentTracker with tracing only: each method ignores its arguments and just marks
 * entry and exit of its own numbered block through BlockTracer2.
 */
package app.fragment

import androidx.fragment.app.FragmentManager
import bg.p_2
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class TracedFragmentTracker : FragmentTracker {

    override fun trackFragmentManager(fragmentManager: FragmentManager, tag: String?) {
        BlockTracer2.enter(497)
        BlockTracer2.exit(497)
    }

    override fun addListener(listener: p_2) {
        BlockTracer2.enter(496)
        BlockTracer2.exit(496)
    }

    override fun removeListener(listener: p_2) {
        BlockTracer2.enter(495)
        BlockTracer2.exit(495)
    }
}
