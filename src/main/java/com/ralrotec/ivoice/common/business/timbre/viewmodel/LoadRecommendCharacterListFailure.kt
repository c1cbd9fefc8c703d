/*
 * Puts the state flow keyed by Result into a failure state carrying the throwable's message, which
 * may be null.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository

/** 将推荐相关状态流切换为失败态。 */
internal fun CommonTimbreDataManagerViewModel.setRecommendFailure(t: Throwable) {
    getStateFlow(Result::class.java).setValue(Repository.failure(t.message))
}
