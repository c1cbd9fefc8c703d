package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.common.manager.ServiceConfig

/**
 * 配置信息并行查询任务
 */
private suspend fun HomeFragmentViewModel.configJob() = ServiceConfig.getConfig()
