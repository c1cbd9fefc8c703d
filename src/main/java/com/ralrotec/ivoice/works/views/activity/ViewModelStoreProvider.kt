/*
 * Supplies the activity's ViewModelStore through a no-argument function, reading it from the
 * activity at each invoke, for code that takes a store producer.
 */
package com.ralrotec.ivoice.works.views.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

internal class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        BlockTracer2.enter(5643)
        val store = activity.viewModelStore
        BlockTracer2.exit(5643)
        return store
    }
}
