package app.fragment

import androidx.fragment.app.FragmentManager
import bg.p_2
import com.zentezo.component.tekiapm.tracer.block.BlockTracer

class TracedFragmentTracker : FragmentTracker {

    override fun trackFragmentManager(fragmentManager: FragmentManager, tag: String?) {
        // Each override only records a matching enter/exit pair under its own trace id.
        BlockTracer.enter(497)
        BlockTracer.exit(497)
    }

    override fun addListener(listener: p_2) {
        BlockTracer.enter(496)
        BlockTracer.exit(496)
    }

    override fun removeListener(listener: p_2) {
        BlockTracer.enter(495)
        BlockTracer.exit(495)
    }
}
