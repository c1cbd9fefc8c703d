package com.ralrotec.ivoice.works.views.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

internal class ViewModelCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    /**
     * The producer, when present, runs on every call; its extras are never cached here.
     */
    override operator fun invoke(): CreationExtras {
        BlockTracer2.enter(5645)
        // Falls back to the activity's default extras when no producer is given or it yields none
        val extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
        BlockTracer2.exit(5645)
        return extras
    }
}
