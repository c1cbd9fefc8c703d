/*
 * Produces the activity's defaultViewModelProviderFactory on demand; the factory is read on each
 * invoke, not captured at construction, so the wrapper can be built before the factory is needed.
 */
package com.ralrotec.ivoice.timbre.views

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class CharacterDetailActivitySpecialViewModelsDefault1(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        BlockTracer2.enter(6504)
        val factory: ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
        BlockTracer2.exit(6504)
        return factory
    }
}
