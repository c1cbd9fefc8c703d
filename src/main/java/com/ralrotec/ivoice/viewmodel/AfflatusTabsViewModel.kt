/*
 * Loads the tab list for a screen: optional collect and discover tabs from the service config come
 * first, then tags fetched from a remote client, and the combined list is published on a typed
 * state flow. A second, Unit-keyed state flow tracks the load call itself as pending, success or
 * failure. Work runs on the IO dispatcher in the view model's scope.
 */
package com.ralrotec.ivoice.viewmodel

import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import app.common.ResourceUtils
import fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTagIdlServiceClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class AfflatusTabsViewModel : RepositoryViewModel() {

    val stateFlow by lazy { getStateFlow(AfflatusTabListModel::class.java) }

    private val client by lazy {
        // Built lazily on first use; the !! throws a NullPointerException if applyConfig returns
        // null.
        IdlRequestConfig.applyConfig(AfflatusTagIdlServiceClient::class.java.newInstance())!! as AfflatusTagIdlServiceClient
    }

    fun loadTabs() {
        flow {
            stateFlow.value = Repository2.loading()

            val appInfo = ServiceConfig.getConfig()

            val list = ArrayList<AfflatusTabBean>()

            // 收藏、发现页只在配置了对应标签 id 时加入，其后追加服务端返回的标签
            if (ServiceConfig.hasAfflatusCollectTagId(appInfo)) {
                val appTagId = ServiceConfig.getAfflatusCollectTagId(appInfo)
                list += AfflatusTabBean(
                    ResourceUtils.getString(R.string.itx_common_homepage_collect),
                    appTagId,
                )
            }

            if (ServiceConfig.hasAfflatusDiscoverTagId(appInfo)) {
                val discoverAppTagId = ServiceConfig.getAfflatusDiscoverTagId(appInfo)
                list += AfflatusTabBean(
                    ResourceUtils.getString(R.string.itx_common_homepage_discover),
                    discoverAppTagId,
                )
            }

            // Fetch errors and non-zero codes both give an empty list here, so the state still
            // ends as success. For example, with both tag ids configured and a failed request, the
            // result holds just those two tabs.
            val listResult = runCatching {
                val response = client.getList()
                if (response.code == 0) {
                    response.data?.tagList?.let { tagList ->
                        tagList.map { AfflatusTabBean.from(it) }
                    } ?: emptyList()
                } else {
                    emptyList()
                }
            }

            list += listResult.getOrNull() ?: emptyList()

            stateFlow.value = Repository2.success(AfflatusTabListModel(list))

            // This single emission is what lets onEach mark the Unit flow as success.
            emit(Unit)
        }
            .onStart {
                getStateFlow(Unit::class.java).value = Repository2.pending()
            }
            .onEach {
                getStateFlow(Unit::class.java).value = Repository2.success(Unit)
            }
            .catch {
                // Only errors outside runCatching reach here, such as config or string lookups; in
                // that case stateFlow keeps its loading value.
                getStateFlow(Unit::class.java).value = Repository2.failure(it.message)
            }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

}
