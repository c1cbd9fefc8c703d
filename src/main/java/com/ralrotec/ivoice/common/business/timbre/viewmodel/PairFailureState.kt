/*
 * Sets an error state carrying the throwable's message, which may be null, on the live data
 * obtained for the Pair class.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlin.Pair
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 设置失败状态。
 */
private fun RepositoryViewModel.setPairFailure(e: Throwable) {
    getLiveData(Pair::class.java).setValue(Repository2.error(e.message))
}
