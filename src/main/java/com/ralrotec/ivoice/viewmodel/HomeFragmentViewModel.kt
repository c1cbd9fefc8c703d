/*
 * Drives the home screen's state. loadData fetches a creation snapshot from HomeRepository on the
 * IO dispatcher and publishes it through stateFlow as a HomeUiState. refreshRecentCharacter later
 * patches only the pinned creation header of a state that already succeeded. Both methods read
 * stateFlow's status, so a network error is shown only while no success has been published. Each
 * call launches its own flow in viewModelScope and reports that flow's progress to the flows
 * returned by createStateFlow.
 */
package com.ralrotec.ivoice.viewmodel

import androidx.lifecycle.viewModelScope
import base.RepData
import viewmodel.RepositoryViewModel
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.home.HomeRepository
import com.ralrotec.ivoice.home.HomeSectionFactory
import com.ralrotec.ivoice.home.model.HomePageSnapshot
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.TimbreGuideHelper
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils
import app.common.AppContextHolder
import app.common.ResourceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class HomeFragmentViewModel : RepositoryViewModel() {

    /**
     * Built lazily on first access; loadData, applySnapshot and refreshRecentCharacter all read
     * and write this one flow.
     */
    val stateFlow: MutableStateFlow<RepData<HomeUiState>> by lazy {
        createStateFlow<HomeUiState>(HomeUiState::class.java)
    }

    private val repository = HomeRepository()

    fun loadData(needShowLoading: Boolean) {
        // 如果要显示加载弹框，设置加载状态
        if (needShowLoading) {
            // This runs before the network check. With needShowLoading true and no network, the
            // status leaves SUCCESS, so the error screen replaces a page that had already loaded.
            stateFlow.value = RepData.showLoading()
        }

        // 检查网络是否可用
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
            // 无网络时，只有页面尚未加载成功才展示失败界面
            if (stateFlow.value.status != RepStatus.SUCCESS) {
                stateFlow.value = RepData.error(ResourceUtils.getString(R.string.home_network_error))
            }
            return
        }

        val scope = viewModelScope
        flow {
            // runCatching turns a fetch failure into a failed Result, so the flow still emits
            // instead of reaching catch. Exceptions thrown by applySnapshot or the session calls
            // are not wrapped and do reach catch.
            val result = runCatching { repository.fetchCreation() }
            result.onSuccess { snapshot ->
                applySnapshot(snapshot)
                val session = MSKUserSession
                // With no user logged in, the session is marked for a refresh and the guides are
                // skipped.
                if (!session.isLoggedIn()) {
                    session.markNeedsRefresh()
                    session.isLoggedIn().toString()
                    TimbreGuideHelper.markSkipAllGuides()
                }
            }

            // 加载失败且页面尚未加载成功时，展示失败界面
            if (result.exceptionOrNull() != null && stateFlow.value.status != RepStatus.SUCCESS) {
                stateFlow.value = RepData.error(ResourceUtils.getString(R.string.home_network_error))
            }
            // The Result is emitted whether the fetch succeeded or failed, so onEach records a
            // failed fetch as a successful emission.
            emit(result)
        }
            .onStart {
                // onStart runs before the flow block, so loading is set ahead of the fetch.
                createStateFlow(Result::class.java).value = RepData.loading()
            }
            .onEach {
                createStateFlow(Result::class.java).value = RepData.success(it)
            }
            .catch { e ->
                createStateFlow(Result::class.java).value = RepData.error(e.message)
            }
            .flowOn(Dispatchers.IO)
            .launchIn(scope)
    }

    private fun applySnapshot(snapshot: HomePageSnapshot) {
        // Every full load replaces the whole state with isFirstLoad true and showFooter false.
        stateFlow.value = RepData.success(
            HomeUiState(
                list = HomeSectionFactory.creationItems(snapshot),
                pinnedHeaderState = HomeSectionFactory.creationHeaderState(snapshot),
                isFirstLoad = true,
                showFooter = false,
            )
        )
    }

    fun refreshRecentCharacter() {
        // 只在页面数据加载成功后才刷新
        if (stateFlow.value.status != RepStatus.SUCCESS) return
        val scope = viewModelScope
        flow {
            val recentCharacter = repository.fetchRecentCharacter()
            if (recentCharacter != null) {
                // The state is read when the fetch finishes, not when the call starts, so changes
                // made in the meantime are kept.
                val currentUiState = stateFlow.value.data
                val currentHeaderState = currentUiState?.pinnedHeaderState
                val currentHeader = currentHeaderState?.creationHeader
                // If the state, the header state or the header is null, nothing is updated, but
                // Unit is still emitted.
                if (currentUiState != null && currentHeaderState != null && currentHeader != null) {
                    // 用最近角色更新创作头部，同时保留原有列表
                    val updatedFeature = HomeSectionFactory.extractRecentCharacter(recentCharacter)
                    val updatedHeader = currentHeader.copy(
                        recentCharacter = updatedFeature,
                        fallbackCharacter = recentCharacter.fallbackCharacter,
                    )
                    // isFirstLoad false marks this as a header-only patch; the list and showFooter
                    // are carried over unchanged.
                    stateFlow.value = RepData.success(
                        HomeUiState(
                            list = currentUiState.list,
                            pinnedHeaderState = currentHeaderState.copy(creationHeader = updatedHeader),
                            isFirstLoad = false,
                            showFooter = currentUiState.showFooter,
                        )
                    )
                }
            }
            // Unit is emitted even when the fetch returned null, so onEach reports success in that
            // case too.
            emit(Unit)
        }
            .onStart { createStateFlow<Unit>(Unit::class.java).value = RepData.loading() }
            .onEach { createStateFlow<Unit>(Unit::class.java).value = RepData.success(it) }
            .catch { e -> createStateFlow<Unit>(Unit::class.java).value = RepData.error(e.message) }
            .flowOn(Dispatchers.IO)
            .launchIn(scope)
    }

}
