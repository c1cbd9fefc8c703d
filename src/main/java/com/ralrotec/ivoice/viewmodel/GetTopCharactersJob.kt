package com.ralrotec.ivoice.viewmodel

/**
 * 获取顶部角色信息并行查询任务
 */
private suspend fun HomeFragmentViewModel.getTopCharactersJob() =
    accessCharacterDataManager().fetchCharacterDetail(null, false)
