/*
 * Produces CreationExtras: a caller-supplied extrasProducer takes precedence, and the activity's
 * defaultViewModelCreationExtras is used only when none is given.
 */
package com.ralrotec.ivoice.timbre.views

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class CharacterDetailActivitySpecialViewModelsDefault3(
    private val extrasProducer: (() -> CreationExtras)?,

    private val activity: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        BlockTracer2.enter(6508)
        val producer: (() -> CreationExtras)? = extrasProducer
        // The fallback applies only when extrasProducer is null; a non-null producer's result is
        // returned as is.
        val extras: CreationExtras = producer?.invoke()
            ?: activity.defaultViewModelCreationExtras
        BlockTracer2.exit(6508)
        return extras
    }
}
