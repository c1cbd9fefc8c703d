/*
 * A single stateless predicate that reports whether its argument is a LinearLayout; null and every
 * other type give false, and the callback form invoke just forwards to matches.
 */
package com.ralrotec.ivoice.works.views.popup

import android.widget.LinearLayout
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import callback.BooleanCallback
import kotlin.jvm.internal.Lambda

object LinearLayoutFilter : Lambda<Boolean>(1), BooleanCallback {
    fun matches(view: Any?): Boolean {
        BlockTracer2.enter(12773)
        val result = view is LinearLayout
        BlockTracer2.exit(12773)
        return result
    }

    override fun invoke(p1: Any?): Boolean {
        BlockTracer2.enter(12774)
        val result = matches(p1)
        BlockTracer2.exit(12774)
        return result
    }
}
