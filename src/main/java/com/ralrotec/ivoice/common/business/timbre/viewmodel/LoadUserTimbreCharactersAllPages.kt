package com.ralrotec.ivoice.common.business.timbre.viewmodel

/**
 * 拉取用户音色角色数据的全部分页结果
 */
private suspend fun CommonTimbreDataManagerViewModel.loadUserTimbreCharactersAllPages(): Any? =
    getUserTimbreCharactersAllPages(showLoading = false)
