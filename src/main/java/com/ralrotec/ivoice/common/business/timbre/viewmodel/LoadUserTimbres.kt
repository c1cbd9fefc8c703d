package com.ralrotec.ivoice.common.business.timbre.viewmodel

/**
 * 从后端获取用户音色列表
 */
private suspend fun CommonTimbreDataManagerViewModel.loadUserTimbres(): Any? =
    getUserTimbres()
