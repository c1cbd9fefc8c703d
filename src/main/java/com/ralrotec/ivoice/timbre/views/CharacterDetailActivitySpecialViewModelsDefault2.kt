/*
 * Produces the activity's viewModelStore on demand as a () -> ViewModelStore; reading it inside
 * invoke rather than in the constructor defers access to the store until the first invoke.
 */
package com.ralrotec.ivoice.timbre.views

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class CharacterDetailActivitySpecialViewModelsDefault2(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        BlockTracer2.enter(6506)
        val store: ViewModelStore = activity.viewModelStore
        BlockTracer2.exit(6506)
        return store
    }
}
