package com.ralrotec.ivoice.timbre.views

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import com.zentezo.component.tekiapm.tracer.block.d_2

class CharacterDetailActivitySpecialViewModelsDefault2(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    /**
     * Returns the activity's own store, so view models are scoped to this activity.
     */
    override fun invoke(): ViewModelStore {
        d_2.h(6506)
        val store: ViewModelStore = activity.viewModelStore
        d_2.k(6506)
        return store
    }
}
