/*
 * Supplies the activity's default ViewModelProvider.Factory on demand, reading it from the
 * activity at each invoke, so it fits where a factory producer function is expected.
 */
package com.ralrotec.ivoice.works.views.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

internal class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override operator fun invoke(): ViewModelProvider.Factory {
        BlockTracer2.enter(5641)
        val factory = activity.defaultViewModelProviderFactory
        BlockTracer2.exit(5641)
        return factory
    }
}
