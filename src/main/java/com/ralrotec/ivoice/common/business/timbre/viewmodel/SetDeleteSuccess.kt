/*
 * Marks the deletion as succeeded with data on the shared Result-keyed flow, replacing any earlier
 * state.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 删除音色 - 设置成功状态
 */
internal fun RepositoryViewModel.setDeleteSuccess(data: Any?) {
    getStateFlow(Result::class.java).value = Repository2.success(data)
}
