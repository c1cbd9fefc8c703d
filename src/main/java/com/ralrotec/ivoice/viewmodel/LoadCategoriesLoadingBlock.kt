/*
 * Sets the model's category state to the loading value from Repository2 when invoked; the scope
 * argument is not used.
 */
package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.CoroutineScope
import viewmodel.Repository2

internal class LoadCategoriesLoadingBlock(private val model: HomeCharacterLibraryViewModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(
        scope: CoroutineScope
    ) {
        model.categoryState.value = Repository2.loading()
    }
}
