package com.ralrotec.ivoice.viewmodel

/**
 * 总时长统计并行查询任务
 */
private suspend fun HomeFragmentViewModel.totalDurationJob() = queryUserTotalSynthesisVoiceDuration()
