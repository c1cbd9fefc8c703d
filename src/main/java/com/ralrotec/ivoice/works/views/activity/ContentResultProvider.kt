package com.ralrotec.ivoice.works.views.activity

import com.zentezo.component.tekiapm.tracer.block.d_2

internal class ContentResultProvider(private val activity: GenerateWordsActivity) : () -> StringBuilder {
    override operator fun invoke(): StringBuilder {
        d_2.h(5647)
        // Fetched from the activity on every call; nothing is held here.
        val contentResult = activity.getContentResult()
        d_2.k(5647)
        return contentResult
    }
}
