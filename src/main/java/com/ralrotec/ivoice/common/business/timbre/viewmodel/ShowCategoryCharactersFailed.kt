/*
 * Sets the view model's Result state flow to failed directly, without suspending, unlike the emit
 * helpers.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 显示品类音色列表失败状态
 */
private fun RepositoryViewModel.showCategoryCharactersFailed() {
    getStateFlow(Result::class.java).value = Repository.failed()
}
