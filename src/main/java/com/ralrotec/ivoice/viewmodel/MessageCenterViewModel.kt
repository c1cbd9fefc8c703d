/*
 * Loads pages of inbox messages of one messageType from the inbox service and reports them to the
 * list in two ways: a StateFlow of counters and flags, and a SharedFlow of per-page events that
 * carry the items. refresh asks for the first page with an empty cursor and resets the count.
 * loadMore continues from the cursor saved by the last successful page and adds to the count. Both
 * run in viewModelScope, so results arrive asynchronously, and they share the cursor and
 * running-total fields.
 */
package com.ralrotec.ivoice.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.common.ResourceUtils
import fm.lizhi.ralrotec.platform.idl.inbox.request.GetMessageListRequest
import fm.lizhi.ralrotec.platform.idl.inbox.service.InBoxIdlServiceClient
import app.home.InboxMessage
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.LogUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import viewmodel.RepositoryViewModel

/**
 * 消息中心 ViewModel：
 * - 按 `messageType` 维度管理数据
 * - 提供 loadMore / refresh 两个动作
 */
class MessageCenterViewModel(
    private val messageType: String
) : RepositoryViewModel() {

    /**
     * One successful response after mapping: the converted items, whether the server reports more
     * pages, and the cursor to send for the next page.
     */
    data class PageResult(
        val items: List<InboxMessage>,
        val hasMore: Boolean,
        val nextPerformanceId: String
    )

    companion object {
        /**
         * Passes messageType to MessageTypeFactory so ViewModelProvider can build this ViewModel
         * with its constructor argument.
         */
        fun factory(messageType: String): ViewModelProvider.Factory = MessageTypeFactory(messageType)
    }

    /**
     * loadMore reads hasMore from here before it makes any request, so until a page sets it, the
     * gating depends on the default in MessageListUiState.
     */
    private val _state = MutableStateFlow(MessageListUiState())
    val uiState: StateFlow<MessageListUiState> = _state.asStateFlow()

    // 对外仅提供 loadMore/refresh 两个动作，通过 pages 流返回单页数据
    private val _events = MutableSharedFlow<RecommendGroupCharactersEvent>(extraBufferCapacity = 4)
    /**
     * With no replay, an event emitted while nobody collects is dropped. The extra buffer of 4
     * only lets emit go on without suspending while a slow collector catches up.
     */
    val pages: SharedFlow<RecommendGroupCharactersEvent> = _events.asSharedFlow()

    /** The page events under the name the message list reads them by. */
    val pageEvent: SharedFlow<RecommendGroupCharactersEvent> get() = pages

    private suspend fun emitEvent(event: RecommendGroupCharactersEvent) {
        _events.emit(event)
    }

    /**
     * An empty string means the first page. It changes only after a successful page.
     */
    private var nextPerformanceId = ""
    /**
     * A running item count, mirrored into the state. On a refresh failure it decides whether
     * isInitialError is set.
     */
    private var totalLoaded = 0

    /**
     * The client is created on the first getPage call and reused by every later request.
     */
    private val clientHolder by lazy { createClient() }
    private fun client() = clientHolder

    /**
     * Returns null when code is not 0 or data is null. Null messages become an empty list.
     * Exceptions from getMessageList reach the caller, which catches them.
     */
    private suspend fun getPage(performanceId: String): PageResult? {
        val client = client()
        val response = client.getMessageList(
            GetMessageListRequest(messageType, performanceId)
        )
        val data = response.data
        if (response.code == 0 && data != null) {
            return PageResult(
                items = data.messages?.map { InboxMessage.fromBean(it) }.orEmpty(),
                hasMore = data.hasMore,
                nextPerformanceId = data.performanceId
            )
        }
        return null
    }

    /**
     * 加载下一页：
     * - 保持已有数据不清空
     * - 使用 nextPerformanceId 作为本地游标
     * - 通过 _events 推送本页 items 与 hasMore
     */
    fun loadMore() {
        // When no more pages are expected, no request is made and a failure event with the hint
        // text is emitted instead.
        if (!_state.value.hasMore) {
            viewModelScope.launch { emitEvent(RecommendGroupCharactersEvent.LoadMoreFailEvent(RecommendGroupCharactersEvent.hint)) }
            return
        }
        viewModelScope.launch {
            try {
                val page = getPage(nextPerformanceId)
                if (page != null) {
                    // The cursor moves forward before the event is emitted, so the next loadMore
                    // continues from this page.
                    nextPerformanceId = page.nextPerformanceId
                    val addSize = page.items.size
                    totalLoaded += addSize
                    // copy keeps the other flags. For example, 20 items from a refresh plus 15
                    // here gives totalLoaded 35.
                    _state.value = _state.value.copy(
                        totalLoaded = totalLoaded,
                        hasMore = page.hasMore
                    )
                    emitEvent(RecommendGroupCharactersEvent.LoadMoreEvent(page.items, page.hasMore))
                    LogUtil.logInfoWithTag("MessageCenterVM", "fake loadMore ok type=$messageType added=$addSize hasMore=${page.hasMore} next=$nextPerformanceId")
                } else {
                    LogUtil.logFailWithTag("MessageCenterVM", "loadMore fail type=$messageType")
                    // Failure leaves the cursor and count unchanged, so a retry asks for the same
                    // page again.
                    emitEvent(RecommendGroupCharactersEvent.LoadMoreFailEvent(ResourceUtils.getString(R.string.reminder_retry)))
                }
            } catch (t: Throwable) {
                LogUtil.logFailWithTag("MessageCenterVM", "loadMore fail type=$messageType err=${t.message}")
                emitEvent(RecommendGroupCharactersEvent.LoadMoreFailEvent(ResourceUtils.getString(R.string.reminder_retry)))
            }
        }
    }

    /**
     * 刷新首屏：
     * - 以空游标 "" 重新请求首页
     * - 通过 _events 推送新的 items 与 hasMore
     */
    fun refresh() {
        viewModelScope.launch {
            try {
                // Marks refreshing before the request, so the UI can show progress while it is
                // pending.
                _state.value = _state.value.copy(
                    isRefreshing = true,
                    isInitialError = false,
                )
                val page = getPage("")
                if (page != null) {
                    nextPerformanceId = page.nextPerformanceId
                    val size = page.items.size
                    totalLoaded = size
                    // Builds a fresh state instead of copying, so every flag is reset and the
                    // count becomes this page's size whatever was loaded before.
                    _state.value = MessageListUiState(
                        totalLoaded = size,
                        hasMore = page.hasMore,
                        isRefreshing = false,
                        isInitialError = false,
                        initialized = true,
                    )
                    emitEvent(RecommendGroupCharactersEvent.RefreshEvent(page.items, page.hasMore))
                    LogUtil.logInfoWithTag("MessageCenterVM", "fake refresh ok type=$messageType size=$size hasMore=${page.hasMore}")
                } else {
                    // hasMore false stops later loadMore requests. isInitialError is true only
                    // when nothing has been loaded yet.
                    _state.value = _state.value.copy(
                        hasMore = false,
                        isRefreshing = false,
                        isInitialError = totalLoaded == 0,
                        initialized = true,
                    )
                    emitEvent(RecommendGroupCharactersEvent.EmptyEvent)
                    LogUtil.logInfoWithTag("MessageCenterVM", "fake refresh No ok type=$messageType size=${0} hasMore=${false}")
                }
            } catch (t: Throwable) {
                LogUtil.logFailWithTag("MessageCenterVM", "refresh fail type=$messageType err=${t.message}")
                // Same state as a null page, so a thrown error and a failed response look the same
                // to observers.
                _state.value = _state.value.copy(
                    hasMore = false,
                    isRefreshing = false,
                    isInitialError = totalLoaded == 0,
                    initialized = true,
                )
                emitEvent(RecommendGroupCharactersEvent.EmptyEvent)
            }
        }
    }


    private fun createClient(): InBoxIdlServiceClient {
        // Instantiates the client through its no-argument constructor and applies the shared
        // request config. The !! throws if applyConfig returns null.
        return IdlRequestConfig.applyConfig(InBoxIdlServiceClient::class.java.newInstance())!!
    }
}
