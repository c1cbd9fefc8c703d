package com.ralrotec.ivoice.works.views.activity

import com.zentezo.component.tekiapm.tracer.block.d_2
import com.ralrotec.ivoice.common.R
import com.dorvinia.cylavik.library.ImageLoaderOptions

internal object TimbreImageOptionProvider : () -> ImageLoaderOptions {
    override operator fun invoke(): ImageLoaderOptions {
        d_2.h(5649)
        // Builds fresh options per call, passing the default timbre drawable to both A and z.
        val options = ImageLoaderOptions.b_2()
            .A(R.drawable.icon_defult_timbre)
            .z(R.drawable.icon_defult_timbre)
            .y()
            .w()
        d_2.k(5649)
        return options
    }
}
