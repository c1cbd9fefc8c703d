/*
 * Loads a copywriting library's categories and its paged text content through a lazily created
 * work-bank IDL client, and publishes each step as loading, success or failure values on the
 * shared state holders. getCopywritingLibraryContent pages by sending back the performanceId
 * cursor from the previous response until isLastPage is set, and the isLoading flag lets only one
 * page request run at a time. The category load is a flow whose start, each and error steps are
 * the private top-level helpers at the end. selectedTypeState holds an index into the loaded
 * categories, so it should only be set after getCopywritingLibraryType has filled typeState.
 */
package com.ralrotec.ivoice.works.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.utils.showResponseMessage
import com.dorvinia.cylavik.lzlogan.Logz
import copywriting.CopywritingLibraryListContentBean
import copywriting.CopywritingLibraryListTypeBean
import fm.lizhi.ralrotec.content.idl.material.request.GetWorkBankTextRequest
import fm.lizhi.ralrotec.content.idl.material.service.WorkBankIdlServiceClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import viewmodel.Repository2
import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.material.request.GetWorkBankCategoryResponse
import kotlinx.coroutines.CoroutineScope
import viewmodel.RepositoryViewModel

class CopywritingLibraryViewModel : RepositoryViewModel() {

    /**
     * Built on first access by createWorkBankClient, and reused by every later request and by the
     * two alias accessors below.
     */
    internal val workBankClient: WorkBankIdlServiceClient by lazy {
        createWorkBankClient()
    }

    val typeState by lazy {
        BlockTracer2.enter(10560)
        val stateFlow = createStateFlow(CopywritingLibraryListTypeBean::class.java)
        BlockTracer2.exit(10560)
        stateFlow
    }

    val selectedTypeState by lazy {
        BlockTracer2.enter(10561)
        // The selected category index starts at 0 before any category has been chosen.
        val viewStateLiveData = MutableLiveData<Int>(0)
        BlockTracer2.exit(10561)
        viewStateLiveData
    }

    val contentState by lazy {
        BlockTracer2.enter(10562)
        val stateFlow = createStateFlow(CopywritingLibraryListContentBean::class.java)
        BlockTracer2.exit(10562)
        stateFlow
    }

    /**
     * Paging cursor: each successful page stores the response's performanceId here, and the next
     * request sends it back.
     */
    internal var performanceId = ""
    var isLastPage = false
        internal set
    internal var isLoading = false

    fun getCopywritingLibraryContent(categoryId: Long, isFirstRequest: Boolean) {
        BlockTracer2.enter(10557)
        Logz.tag("CopywritingLibraryViewModel").i("getCopywritingLibraryContent categoryId=$categoryId isFirstRequest=$isFirstRequest performanceId=$performanceId isLastPage=$isLastPage isLoading=$isLoading")
        // A call made while a page is in flight is dropped, even one with isFirstRequest set, so a
        // category switch made during a load is skipped.
        if (isLoading) {
            Logz.tag("CopywritingLibraryViewModel").i("getCopywritingLibraryContent categoryId=$categoryId, Already loading, skip request")
            BlockTracer2.exit(10557)
            return
        }
        // The cursor and last-page flag are reset before the isLastPage check, so a fresh load is
        // never blocked by the previous category's final page.
        if (isFirstRequest) {
            performanceId = ""
            isLastPage = false
        }
        if (isLastPage) {
            BlockTracer2.exit(10557)
            return
        }
        // Set before the flow launches and cleared after the request ends, whether it succeeded,
        // failed or threw.
        isLoading = true
        // FlowState可以采用快速方式通知Loading
        contentState.value = Repository2.loading()
        // Because of flowOn, this body runs on Dispatchers.IO. runCatching turns a thrown request
        // error into a failed Result instead of an exception.
        flow {
            val call = runCatching {
                val request = GetWorkBankTextRequest(categoryId, performanceId)
                val itResult = workBankClient.getText(request)
                if (itResult.code == 0) {
                    // The cursor, the last-page flag and the content state are updated together on
                    // the main thread.
                    withContext(Dispatchers.Main) {
                        val data = itResult.data
                        performanceId = data?.performanceId.orEmpty()
                        // A response with no data counts as the last page, so paging stops.
                        isLastPage = data?.isLastPage ?: true
                        contentState.value = Repository2.success(CopywritingLibraryListContentBean.create(categoryId, data?.texts))
                        isLoading = false
                    }
                } else {
                    showResponseMessage(itResult)
                    contentState.value = Repository2.failure()
                }
                itResult
            }
            // A failed call also marks the content state as failed.
            if (call.isFailure) contentState.value = Repository2.failure()
            isLoading = false
            // The Result is emitted whether or not the call failed, so the shared Result state
            // reports success wrapping a failure; readers must inspect the wrapped Result.
            emit(call)
        }
            .onStart {
                // The Result state reads loading until the call emits.
                getStateFlow(Result::class.java).value = Repository2.loading()
            }
            .onEach {
                // 标准使用成功结果方式
                getStateFlow(Result::class.java).value = Repository2.success(it)
            }.catch {
                // Only exceptions raised outside runCatching, such as in emit or onEach, reach
                // this step.
                getStateFlow(Result::class.java).value = Repository2.failure(it.message)
            }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
        BlockTracer2.exit(10557)
    }

    /**
     * 获取文案库分类列表
     */
    fun getCopywritingLibraryType() {
        BlockTracer2.enter(10556)
        // typeState shows loading at once, before the flow starts on IO.
        typeState.value = Repository2.loading()
        copywritingLibraryTypeFlow(viewModelScope, this)
            .onStart {
                onStartType(this@CopywritingLibraryViewModel)
            }
            .onEach {
                onEachType(this, it)
            }
            .catch {
                onErrorType(this@CopywritingLibraryViewModel, it)
            }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
        BlockTracer2.exit(10556)
    }

    /**
     * 设置选中分类
     */
    fun setCopywritingLibrarySelectedType(position: Int) {
        BlockTracer2.enter(10555)
        val data = typeState.value.data
        val listSize = data?.list?.size ?: 0
        // Positions at or past the loaded category count are ignored: with 5 categories, 4 is
        // stored and 5 is dropped. With no categories loaded, the size counts as 0.
        if (listSize > position) {
            Logz.tag("CopywritingLibraryViewModel").d("setCopywritingLibrarySelectedType position=$position")
            selectedTypeState.value = position
        }
        BlockTracer2.exit(10555)
    }

    /**
     * 创建文案库相关IDL服务客户端
     * @return WorkBankIdlServiceClient 文案库IDL服务
     */
    private fun createWorkBankClient(): WorkBankIdlServiceClient {
        BlockTracer2.enter(10559)
        // The client comes from its no-argument constructor and is then passed through
        // applyConfig. The !! throws if applyConfig returns null.
        val client = IdlRequestConfig.applyConfig(WorkBankIdlServiceClient::class.java.newInstance())!!
        BlockTracer2.exit(10559)
        return client
    }

    // The type state and the client under the names the request pieces use.
    val copywritingLibraryTypeFlow get() = typeState

    /**
     * Alias for workBankClient, so it returns the same lazy instance.
     */
    val workBankIdlServiceClient: WorkBankIdlServiceClient get() = workBankClient

    fun getWorkBankClient(): WorkBankIdlServiceClient = workBankClient

    companion object

}

/** The categories of a successful response; none, or an empty list, ends the type state without data. */
internal fun CopywritingLibraryViewModel.applyCategoryResponse(response: ITResponse<GetWorkBankCategoryResponse>) {
    val types = CopywritingLibraryListTypeBean.create(response.data?.category)
    // A null result from create sets the terminate state instead of success.
    typeState.value = if (types != null) Repository2.success(types) else Repository2.terminate()
}

// The category request as a flow of one Result, and the steps getCopywritingLibraryType chains on it.
private fun copywritingLibraryTypeFlow(scope: CoroutineScope, model: CopywritingLibraryViewModel) =
    flow<Result<ITResponse<*>>> { model.fetchCategoryType(scope, this) }

/**
 * These three helpers set the shared Result state for the category flow, the same way the content
 * flow's onStart, onEach and catch steps do.
 */
private fun onStartType(model: CopywritingLibraryViewModel) {
    model.getStateFlow(Result::class.java).value = Repository2.loading()
}

private fun onEachType(model: CopywritingLibraryViewModel, result: Any?) {
    model.getStateFlow(Result::class.java).value = Repository2.success(result)
}

private fun onErrorType(model: CopywritingLibraryViewModel, error: Throwable) {
    model.getStateFlow(Result::class.java).value = Repository2.failure(error.message)
}

