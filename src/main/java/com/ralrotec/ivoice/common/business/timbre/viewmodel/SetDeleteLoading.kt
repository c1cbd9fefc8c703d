/*
 * Marks the deletion as loading on the Result-keyed state flow that the failure and success
 * setters also write.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 删除音色 - 设置加载状态
 */
internal fun RepositoryViewModel.setDeleteLoading() {
    getStateFlow(Result::class.java).value = Repository2.loading()
}
