/*
 * Replaces the view model's category state with Repository.terminate(), the fetcher's exception
 * path.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository

internal class CategoriesErrorState(val model: CommonTimbreDataManagerViewModel) {

    operator fun invoke() {
        model.characterCategoriesState.value = Repository.terminate()
    }
}
