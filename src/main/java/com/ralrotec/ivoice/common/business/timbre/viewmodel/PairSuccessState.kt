/*
 * Wraps the given data, which may be null, in a success state on the live data obtained for the
 * Pair class.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlin.Pair
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 设置成功状态并传递音色包数据。
 */
private fun RepositoryViewModel.setPairSuccess(data: Any?) {
    getLiveData(Pair::class.java).setValue(Repository2.success(data))
}
