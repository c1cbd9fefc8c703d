/*
 * Wraps LinearLayout.getChildAt as a one-argument callable bound to a receiver, so a child can be
 * looked up by index wherever a generic callback is expected.
 */
package com.ralrotec.ivoice.works.views.popup

import android.view.View
import android.widget.LinearLayout
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import callback.BooleanCallback
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ChildAtFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, LinearLayout::class.java, "getChildAt", "getChildAt(I)Landroid/view/View;", 0), BooleanCallback {
    fun invoke(p1: Int): View {
        BlockTracer2.enter(12767)
        val result = (receiver as LinearLayout).getChildAt(p1)
        BlockTracer2.exit(12767)
        return result
    }

    override fun invoke(p1: Any?): Any? {
        BlockTracer2.enter(12768)
        // p1 must be a Number, and it is truncated to Int, so 2.9 looks up child 2.
        val view = invoke((p1 as Number).toInt())
        BlockTracer2.exit(12768)
        return view
    }
}
