/*
 * Publishes a loading state from Repository2 to the view model's character categories state
 * holder.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.CoroutineScope
import viewmodel.Repository2

/**
 * 设置分类列表的加载状态。
 */
private suspend fun CoroutineScope.setCategoriesLoading(model: CommonTimbreDataManagerViewModel) {
    model.characterCategoriesState.setValue(Repository2.loading())
}
