/*
 * Loads templates for a tag from a remote service page by page and publishes loading, success or
 * error states through _templateListFlow. getByTab drives the flow: it sets loading, calls the
 * service, records the page's ids and paging markers in cacheResponseModel via updateCache, saves
 * that cache under the request id, then emits the list. cacheResponseModel must be assigned before
 * a successful response arrives.
 */
package com.ralrotec.ivoice.viewmodel

import viewmodel.BaseRepositoryViewModel as BaseViewModel
import viewmodel.Resource
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.quickLaunch
import com.ralrotec.ivoice.works.utils.CacheStore
import com.ralrotec.ivoice.works.utils.TemplateCache
import app.common.AppContextHolder
import core.StringRes
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagResponse
import fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateIdlServiceClient
import items.LoadingItem

/**
 * 描述：音樂靈感 相關
 */
class MainAfflatusViewModel : BaseViewModel() {

    /**
     * Created once, on first use, and configured by applyConfig before any request.
     */
    private val afflatusTemplateIdlServiceClient: AfflatusTemplateIdlServiceClient by lazy {
        AfflatusTemplateIdlServiceClient::class.java.newInstance().applyConfig()
    }

    val _templateListFlow by lazy { stateFlowOf(TemplateListState::class.java) }

    // 綁定的標籤
    private var tag = ""

    /**
     * Reading this before assignment throws, which runCatching in getByTab turns into an error
     * state.
     */
    private lateinit var cacheResponseModel: TemplateCache

    /**
     * 更新本地緩存
     */
    private fun updateCache(isRefresh: Boolean, response: AfflatusGetByTagResponse, templates: List<AfflatusTemplateModel>) {
        // A refresh drops earlier ids so the cache starts from this page; otherwise ids from each
        // page are appended.
        if (isRefresh) {
            cacheResponseModel.ids().clear()
        }
        cacheResponseModel.performanceId = response.performanceId
        cacheResponseModel.lastPage = response.isLastPage
        cacheResponseModel.ids().addAll(templates.map { it.id })
    }

    // 按標籤分頁拉取模板列表，結果寫入 _templateListFlow
    fun getByTab(id: Long, isRefresh: Boolean) {
        quickLaunch {
            runCatching {
                _templateListFlow.value = Resource.loading()
                // The stored tag is sent together with the caller's id.
                val response = afflatusTemplateIdlServiceClient.getByTag(AfflatusGetByTagRequest(tag, id))
                val data = response.data
                val code = response.code
                if (code == 0 && data != null) {
                    val templateList = data.templateList.map {
                        AfflatusTemplateModel.fromBean(it)
                    }
                    updateCache(isRefresh, data, templateList)
                    // 更新本地緩存
                    CacheStore.save(id, cacheResponseModel)
                    // On the last page a LoadingItem is appended as a footer, so the list is
                    // widened to Any. A refresh returning 0 templates gives an empty list, while a
                    // load-more returning 0 gives just the footer.
                    val templateList2 = if (data.isLastPage) {
                        ArrayList<Any>().also {
                            it.addAll(templateList)
                            // 如果是初次請求就沒有數據，就不需要添加空數據條目
                            if (it.isNotEmpty() || !isRefresh) {
                                it.add(LoadingItem())
                            }
                        }
                    } else {
                        templateList
                    }
                    _templateListFlow.value = Resource.success(TemplateListState(templateList2, isRefresh, data.isLastPage))
                } else {
                    // A negative code shows the network error string; any other failure shows the
                    // server's message.
                    val msg = if (code < 0) {
                        StringRes.get(R.string.it_network_error)
                    } else {
                        response.msg
                    }
                    if (msg.isNotEmpty()) {
                        ToastUtils.show(AppContextHolder.get(), msg)
                    }
                    // Throwing sends control to onFailure, so the error state follows the toast.
                    throw Exception()
                }
                response
            }.onFailure {
                // Any exception in the block, including mapping or cache failures, ends in the
                // error state.
                _templateListFlow.value = Resource.error()
            }
        }
    }
}
