/*
 * Supplies ViewModelProvider with a PointsDetailViewModel built for one fixed filter, with the
 * construction traced by BlockTracer2.
 */
package com.ralrotec.ivoice.user.views.points

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class PointsDetailViewModelFactory(
    private val filter: PointsFilter
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(
        modelClass: Class<T>
    ): T {
        BlockTracer2.enter(14736)

        // modelClass is never consulted; the new model is cast unchecked to T.
        val viewModel = PointsDetailViewModel(filter) as T
        BlockTracer2.exit(14736)
        return viewModel
    }
}
