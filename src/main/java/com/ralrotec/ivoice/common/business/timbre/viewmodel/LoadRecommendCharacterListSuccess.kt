/*
 * Puts the state flow keyed by Result into a success state holding the given data.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository

/** 将推荐相关状态流切换为成功态。 */
internal fun CommonTimbreDataManagerViewModel.setRecommendSuccess(data: Any) {
    getStateFlow(Result::class.java).setValue(Repository.success(data))
}
