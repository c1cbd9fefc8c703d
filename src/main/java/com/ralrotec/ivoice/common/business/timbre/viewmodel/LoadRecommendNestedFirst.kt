/*
 * Puts the view model's recommendation flow into the loading state each time it is invoked.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2

internal class LoadRecommendNestedFirst(
    private val model: CommonTimbreDataManagerViewModel
) {
    operator fun invoke() {
        model.recommendFlow.value = Repository2.loading()
    }
}
