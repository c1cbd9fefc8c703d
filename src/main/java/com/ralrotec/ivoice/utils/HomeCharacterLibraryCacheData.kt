package com.ralrotec.ivoice.utils

import com.ralrotec.ivoice.common.models.CharacterModel

data class HomeCharacterLibraryCacheData(
    val categoryId: Long,
    val characterIdList: MutableList<Long> = ArrayList(),
    var hasLoadedOnce: Boolean = false,
    var isRefresh: Boolean = true,
    var performanceId: String = "",
    var isLastPage: Boolean = false,
    var waitHandlerCharacterIdList: MutableList<Long> = ArrayList(),
    var isLoading: Boolean = false,
    var hasFirstPageLoadedSuccess: Boolean = false,
    var isFirstPageFailed: Boolean = false,
) {

    companion object {

        /**
         * 将缓存的角色ID列表转换为角色模型列表
         * @param list 缓存的角色ID列表
         * @return 角色模型列表
         */
        fun toCharacterModels(list: List<Long>?): List<CharacterModel> {
            // A null list gives an empty result, and IDs with no cached character are dropped in
            // order: [1, 2, 3] with 2 uncached gives models for 1 and 3.
            return list?.mapNotNull { CacheManager.getCharacter(it) } ?: emptyList()
        }

        /** The characters of [list] that the cache holds, in order; the library grid's name. */
        fun filterValidIds(list: List<Long>?): List<CharacterModel> = toCharacterModels(list)

    }
}
