/*
 * Puts the state flow keyed by Result into the loading state.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository

/** 将推荐相关状态流切换为加载态。 */
internal fun CommonTimbreDataManagerViewModel.setRecommendLoading() {
    getStateFlow(Result::class.java).setValue(Repository.loading())
}
