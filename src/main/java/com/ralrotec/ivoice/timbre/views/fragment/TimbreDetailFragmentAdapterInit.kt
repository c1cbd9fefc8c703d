/*
 * Returns a new, empty MultiTypeAdapter on each call, acting as a factory function that takes no
 * arguments.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter

internal object TimbreDetailFragmentAdapterInit : () -> MultiTypeAdapter {
    override fun invoke(): MultiTypeAdapter = MultiTypeAdapter()
}
