/*
 * Puts a loading state into the view model's live data obtained for the Pair class.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlin.Pair
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 设置 Pair 类型数据加载中状态。
 */
private fun RepositoryViewModel.setPairLoading() {
    getLiveData(Pair::class.java).setValue(Repository2.loading())
}
