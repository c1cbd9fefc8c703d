package com.ralrotec.ivoice.timbre.views

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.zentezo.component.tekiapm.tracer.block.d_2

class CharacterDetailActivitySpecialViewModelsDefault1(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    /**
     * Reads the activity's default factory on each call rather than caching it at construction.
     */
    override fun invoke(): ViewModelProvider.Factory {
        d_2.h(6504)
        val factory: ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
        d_2.k(6504)
        return factory
    }
}
