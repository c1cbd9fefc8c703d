/*
 * Builds image-loading options for timbre images, using the default timbre icon as both
 * placeholder and error image and cropping to a circle, with a new options object on every invoke.
 */
package com.ralrotec.ivoice.works.views.activity

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.R
import com.dorvinia.cylavik.library.ImageLoaderOptions

internal object TimbreImageOptionProvider : () -> ImageLoaderOptions {
    override operator fun invoke(): ImageLoaderOptions {
        BlockTracer2.enter(5649)
        val options = ImageLoaderOptions.Builder()
            .placeholder(R.drawable.icon_defult_timbre)
            .error(R.drawable.icon_defult_timbre)
            .circleCrop()
            .build()
        BlockTracer2.exit(5649)
        return options
    }
}
