/*
 * Fetches the home tab type in the background, caches it for the next launch and publishes loading
 * and result states; separately, it reads the cached type, or the default, synchronously and maps
 * it to a bottom-tab index. Prefetching only writes the cache, so a newly fetched type is first
 * returned by a later resolveHomeType call, not applied to the current screen.
 */
package com.ralrotec.ivoice.viewmodel

import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.home.HomeRepository
import com.ralrotec.ivoice.home.HomeTypeCache
import com.ralrotec.ivoice.home.model.HomeType
import home.DefaultHome
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class HomeConfigViewModel : RepositoryViewModel() {

    private val repository = HomeRepository()

    /**
     * 预请求首页配置：
     *  - 成功：写入 [HomeTypeCache]，供下次启动读取。
     *  - 请求结果（含失败）以 [Result] 形式发布到对应的 stateFlow。
     */
    fun prefetchHomeTypeForNextLaunch() {
        flow {
            // runCatching keeps fetch failures inside the emitted Result, so the catch below only
            // sees errors thrown outside it, such as from saveHomeType.
            val result = runCatching {
                repository.fetchHomeType()
            }
            result.onSuccess { HomeTypeCache.saveHomeType(it) }
            emit(result)
        }
            .onStart { stateFlow<Result<HomeType>>().value = Repository.loading() }
            .onEach { stateFlow<Result<HomeType>>().value = Repository.success(it) }
            .catch { stateFlow<Result<HomeType>>().value = Repository.failure(it.message) }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    /**
     * 同步读取当前生效的首页 Tab 类型：
     *  - 优先读取 [HomeTypeCache]（上一次远程配置结果）
     *  - 兜底使用 [DefaultHome.getDefaultType]
     */
    fun resolveHomeType(): HomeType =
        HomeTypeCache.loadCachedHomeType() ?: DefaultHome.getDefaultType()

    /**
     * 将 [HomeType] 映射为底部导航 Tab 的选中索引。
     *
     *  - [HomeType.CREATION] 映射到 Tab 0。
     *  - [HomeType.CHARACTER_LIBRARY] 映射到 Tab 1。
     *
     * @param homeType 首页 Tab 类型；默认通过 [resolveHomeType] 获取当前生效配置。
     * @return 底部导航 Tab 的默认选中索引。
     */
    fun homeTypeToIndex(homeType: HomeType = resolveHomeType()): Int = when (homeType) {
        HomeType.CREATION -> 0
        HomeType.CHARACTER_LIBRARY -> 1
    }
}
