/*
 * Emits a loading state on the Unit-keyed shared flow, which the toggle error and success helpers
 * also use.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 切换收藏音色角色相关方法集
 */
internal suspend fun RepositoryViewModel.toggleFavoriteFlowLoading() {
    val repositoryFlow = getSharedFlow(Unit::class.java)
    repositoryFlow.emit(Repository2.loading())
}
