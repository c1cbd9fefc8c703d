package com.ralrotec.ivoice.common.business.timbre.viewmodel

/**
 * 相关数据获取
 */
class CategoryListRecommendRequest(private val viewModel: CommonTimbreDataManagerViewModel) {


    /**
     * 请求推荐的音色列表
     */
    suspend fun request() = viewModel.getCharacterSearchClient().getCharacterRecommendList()


}
