/*
 * Lets callers fetch the activity's contentResult StringBuilder on demand, reading the property
 * anew on every invoke rather than once at construction.
 */
package com.ralrotec.ivoice.works.views.activity

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

internal class ContentResultProvider(private val activity: GenerateWordsActivity) : () -> StringBuilder {
    override operator fun invoke(): StringBuilder {
        BlockTracer2.enter(5647)
        val contentResult = activity.contentResult
        BlockTracer2.exit(5647)
        return contentResult
    }
}
