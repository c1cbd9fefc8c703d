/*
 * Holds the app's character and timbre data in one view model. It calls the timbre and character
 * services, turns their replies into models, and publishes each result as a RepResult in its own
 * state flow. Several local caches feed refreshFavoriteOfficialCharactersFlow, which rebuilds the
 * favorite list from all of them: details by id and official flag, favorite states, character
 * models, categories and recommendations. A favorite toggle is applied locally first, sent to the
 * server, rolled back if the server refuses, and announced through EventBus, whose events this
 * class also receives. Login and logout callbacks, EventBus and the CREATE_CHARACTER_RESULT push
 * are hooked up in init and released in onDestroy, which onCleared calls.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import androidx.lifecycle.viewModelScope
import jalrotra.CharacterDeletedEvent
import jalrotra.CharacterFavoriteStateChangedEventBus
import jalrotra.CharacterFavoriteStateChangedForHomeEventBus
import jalrotra.CloneTimbreSuccessEventBus
import com.ralrotec.ivoice.utils.quickLaunch
import callback.ClickAction
import jalrotra.DeleteTimbreSuccessEventBus
import jalrotra.CharacterModifiedEvent
import com.zentezo.component.quasafen.push.model.PushData
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CharacterTimbre
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.common.models.TimbreModel
import com.ralrotec.ivoice.common.models.firstTimbreItem
import com.ralrotec.ivoice.common.models.toCharacterDetailModel
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.ralrotec.ivoice.sdk.network.PushManager
import com.ralrotec.ivoice.utils.TimbreGuideHelper
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.getErrorMsg
import com.ralrotec.ivoice.utils.showErrorToast
import com.dorvinia.cylavik.lzlogan.Logz
import emptystate.EmptyCharacterItem
import fm.lizhi.ralrotec.content.idl.character.request.AddFavoriteRequest
import fm.lizhi.ralrotec.content.idl.character.request.CancelFavoriteRequest
import fm.lizhi.ralrotec.content.idl.character.request.GetCharacterDetailV2Request
import fm.lizhi.ralrotec.content.idl.character.request.GetFavoriteListRequest
import fm.lizhi.ralrotec.content.idl.character.request.GetUserTimbreCharactersV2Request
import fm.lizhi.ralrotec.content.idl.character.request.OfficialGetCharacterDetailV2Request
import fm.lizhi.ralrotec.content.idl.character.request.GetByParamsRequest
import fm.lizhi.ralrotec.content.idl.character.service.CharacterSearchIdlServiceClient
import fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterFavoriteIdlServiceClient
import fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlServiceClient
import fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlServiceClient
import fm.lizhi.ralrotec.content.idl.timbre.request.DeleteTimbreRequest
import fm.lizhi.ralrotec.content.idl.timbre.request.GetTopListRequest
import fm.lizhi.ralrotec.content.idl.timbre.service.OfficialTimbreIdlServiceClient
import fm.lizhi.ralrotec.content.idl.timbre.service.OfficialTimbreTagIdlServiceClient
import fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlServiceClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import app.common.AppContextHolder
import app.common.ResourceUtils
import skeleton.SkeletonBean
import viewmodel.RepResult
import viewmodel.RepositoryViewModel

/**
 * With enableUserListener false, no login or logout callbacks are registered, so the default
 * character and favorites are not reloaded when the user changes. EventBus and the push
 * subscription are still set up.
 */
open class CommonTimbreDataManagerViewModel constructor(
    private val enableUserListener: Boolean = true
) : RepositoryViewModel(), ICharacterDataManager, PushManager.PushListener, FavoriteController {
    companion object {
        /**
         * Resolved once, when the companion object is first initialised, through ResourceUtils.
         */
        private val DEFAULT_TITLE = ResourceUtils.getString(R.string.text_common_commontimbredatamanagerviewmodel_text_001)
    }

    /**
     * Keys detailCache, so the same id fetched as an official character and as a user character
     * gets two separate entries.
     */
    data class CharacterDetailCacheKey(
        val id: Long,
        val isOfficial: Boolean
    )

    /**
     * Keeps the raw response next to the mapped detail, so callers can read code and msg even when
     * detail is null.
     */
    data class CharacterDetailApiResult(
        val response: ITResponse<*>,
        val detail: CharacterDetailModel?
    )

    /**
     * On success, list holds every collected character. On failure, list is null and errorMsg
     * carries the server message when there is one, or null when an exception ended the request.
     */
    data class CharactersFetchResult(
        val success: Boolean,
        val list: List<CharacterModel>? = null,
        val errorMsg: String? = null
    )

    /**
     * Same shape as CharactersFetchResult, used for the favorite list paging.
     */
    data class FavoriteCharactersFetchResult(
        val success: Boolean,
        val list: List<CharacterModel>? = null,
        val errorMsg: String? = null
    )

    /**
     * Only its getter is public; the setter is private to this class.
     */
    var itemSelectListener: ((Any) -> Unit)? = null
        private set

    private var cachedTimbre: TimbreModel? = null
    private var lastTimbre: TimbreModel? = null
    private var isLastPage = false

    /**
     * Carries the state of deleteTimbre: loading, then success with the response code, or error
     * with the server message.
     */
    val deleteResultFlow by lazy { createStateFlow(Int::class.java) }

    /**
     * Each client is built lazily by reflection, configured by IdlRequestConfig on first use, and
     * is open so a subclass can supply its own. The !! throws if applyConfig returns null.
     */
    open val timbreClient: TimbreIdlServiceClient by lazy {
        IdlRequestConfig.applyConfig(TimbreIdlServiceClient::class.java.newInstance())!! as TimbreIdlServiceClient
    }
    open val officialTimbreClient: OfficialTimbreIdlServiceClient by lazy {
        IdlRequestConfig.applyConfig(OfficialTimbreIdlServiceClient::class.java.newInstance())!! as OfficialTimbreIdlServiceClient
    }
    open val officialTimbreTagClient: OfficialTimbreTagIdlServiceClient by lazy {
        IdlRequestConfig.applyConfig(OfficialTimbreTagIdlServiceClient::class.java.newInstance())!! as OfficialTimbreTagIdlServiceClient
    }
    open val officialCharacterClient: OfficialCharacterIdlServiceClient by lazy {
        IdlRequestConfig.applyConfig(OfficialCharacterIdlServiceClient::class.java.newInstance())!! as OfficialCharacterIdlServiceClient
    }
    open val officialFavoriteClient: OfficialCharacterFavoriteIdlServiceClient by lazy {
        IdlRequestConfig.applyConfig(OfficialCharacterFavoriteIdlServiceClient::class.java.newInstance())!! as OfficialCharacterFavoriteIdlServiceClient
    }
    open val userCharacterClient: UserCharacterIdlServiceClient by lazy {
        IdlRequestConfig.applyConfig(UserCharacterIdlServiceClient::class.java.newInstance())!! as UserCharacterIdlServiceClient
    }
    open val characterSearchClient: CharacterSearchIdlServiceClient by lazy {
        IdlRequestConfig.applyConfig(CharacterSearchIdlServiceClient::class.java.newInstance())!! as CharacterSearchIdlServiceClient
    }

    /**
     * Every flow starts idle and is changed only inside this class. The public getters expose
     * read-only StateFlow views, so an equal new value does not emit again.
     */
    private val currentTimbreFlow = MutableStateFlow(RepResult.idle<TimbreModel>())
    private val updatedTimbreFlow = MutableStateFlow(RepResult.idle<TimbreModel>())
    private val characterDetailFlow = MutableStateFlow(RepResult.idle<CharacterDetailModel>())
    private val userTimbreListFlow = MutableStateFlow(RepResult.idle<List<TimbreModel>>())
    private val officialTimbreFlow = MutableStateFlow(RepResult.idle<List<TimbreModel>>())
    private val characterListFlow = MutableStateFlow(RepResult.idle<List<Any>>())
    private val topNineFlow = MutableStateFlow(RepResult.idle<List<TimbreModel>>())
    private val readTimbresFlow = MutableStateFlow(RepResult.idle<List<TimbreModel>>())
    private val singDubbingTimbresFlow = MutableStateFlow(RepResult.idle<List<TimbreModel>>())
    private val reservedStateFlow = MutableStateFlow(RepResult.idle<Any>())
    private val characterCategoriesFlow = MutableStateFlow(RepResult.idle<List<TimbreCategoryModel>>())
    private val userCharactersFlow = MutableStateFlow(RepResult.idle<List<CharacterModel>>())
    private val favoriteCharactersFlow = MutableStateFlow(RepResult.idle<List<CharacterModel>>())
    private val recommendCharactersFlow = MutableStateFlow(RepResult.idle<List<CharacterModel>>())

    /**
     * Filled only by a successful loadRecommendCharacterList and kept for the life of the view
     * model.
     */
    private var recommendCharactersCache: List<CharacterModel>? = null
    /**
     * Filled only by a successful getCharacterCategoriesData, so a failed load is retried on the
     * next call.
     */
    private var categoriesCache: List<TimbreCategoryModel>? = null
    /**
     * Holds fetched details per id and official flag. Entries are removed when a character is
     * modified or deleted.
     */
    private val detailCache = LinkedHashMap<CharacterDetailCacheKey, CharacterDetailModel>()
    /**
     * The local word on favorite state: when an id is present here, its value overrides the
     * isFavorite flag the server sent on any model.
     */
    private val favoriteStateCache = LinkedHashMap<Long, Boolean>()
    /**
     * Latest known official model per id. findCharacterById and the favorite list rebuild read it.
     */
    private val characterModelCache = LinkedHashMap<Long, CharacterModel>()
    private var favoriteCharacters: List<CharacterModel> = emptyList()
    /**
     * Ids from the last server favorite list. isCharacterFavorite reads them when
     * favoriteStateCache has no entry.
     */
    private var favoriteIds: Set<Long> = emptySet()
    /**
     * Set after the first successful favorite load, so requestFavoriteOfficialCharacters with
     * refresh false returns at once from then on.
     */
    private var favoriteLoaded = false
    /**
     * Remembered from the last favorite request so userStateListener can reload with the same
     * type.
     */
    private var applyType: TimbreApplyTypeEnum? = null
    /**
     * Paging cursor for getCategoryCharacterList. It is reset to empty on a first request and then
     * taken from each reply.
     */
    private var performanceId: String = ""
    /**
     * Set while a category page request runs, so overlapping calls to getCategoryCharacterList are
     * dropped.
     */
    private var isLoading = false

    // Reloads the default character and favorites whenever the login user changes
    private val userStateListener = ClickAction {
        refreshDefaultCharacter()
        requestFavoriteOfficialCharacters(true, applyType)
    }

    init {
        EventBus.getDefault().register(this)
        if (enableUserListener) {
            CommonUserAppLike.getUserProvider().addLoginCallback(userStateListener)
            CommonUserAppLike.getUserProvider().addLogoutCallback(userStateListener)
        }
        NetworkManager.subscribe("CREATE_CHARACTER_RESULT", this)
    }

    /**
     * Matches the ten skeleton rows that createPlaceholderList builds.
     */
    fun getPageSize(): Int = 10

    fun createPlaceholderList(): List<SkeletonBean> {
        return (1..10).map { SkeletonBean() }
    }

    /**
     * Unregisters before the parent clears, so no EventBus event or push reaches a cleared view
     * model.
     */
    override fun onCleared() {
        onDestroy()
        super.onCleared()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if (enableUserListener) {
            CommonUserAppLike.getUserProvider().removeLoginCallback(userStateListener)
            CommonUserAppLike.getUserProvider().removeLogoutCallback(userStateListener)
        }
        NetworkManager.unsubscribe("CREATE_CHARACTER_RESULT", this)
    }

    /**
     * Only a CREATE_CHARACTER_RESULT push whose JSON status is 0 triggers a reload. A null json, a
     * missing status (read as -1) or any other status is ignored.
     */
    override fun onPush(biz: String, json: JSONObject?, rawPushData: PushData) {
        if (biz != "CREATE_CHARACTER_RESULT") return
        if (json != null) {
            if (json.optInt("status", -1) != 0) return
            // The reload runs without a loading state and changes the user list only if the server
            // list differs.
            quickLaunch {
                refreshUserTimbreCharactersSilentlyIfChanged()
            }
        }
    }

    open fun clearCachedTimbre() {
        cachedTimbre = null
    }

    open fun refreshDefaultCharacter() {
        requestDefaultCharacter()
    }

    open fun getCurrentTimbreFlow() = currentTimbreFlow.asStateFlow()

    open fun getUserCharactersFlow() = userCharactersFlow.asStateFlow()

    open fun getFavoriteCharactersFlow() = favoriteCharactersFlow.asStateFlow()

    override fun getFavoriteState() = getFavoriteCharactersFlow()

    /** Subscribes again to the character creation pushes that init subscribes to. */
    override fun subscribe() = NetworkManager.subscribe("CREATE_CHARACTER_RESULT", this)

    /**
     * Stops the character creation pushes, as onDestroy also does.
     */
    override fun unsubscribe() = NetworkManager.unsubscribe("CREATE_CHARACTER_RESULT", this)

    /**
     * Toggles as an official character, flips the current state and shows a toast if the server
     * sync fails.
     */
    override fun toggleFavorite(characterId: Long) = toggleCharacterFavorite(characterId, true, null, true)

    open fun getRecommendFlow() = recommendCharactersFlow.asStateFlow()

    open fun getCharacterListFlow(): StateFlow<RepResult<List<Any>>> = characterListFlow.asStateFlow()

    open fun getCharacterCategoriesFlow(): StateFlow<RepResult<List<TimbreCategoryModel>>> =
        characterCategoriesFlow.asStateFlow()

    /**
     * isLastPage and hasReachedLastPage read the same flag; only the second can be overridden.
     */
    fun isLastPage(): Boolean = isLastPage

    open fun hasReachedLastPage(): Boolean = isLastPage

    /**
     * Prefers cachedTimbre when it is set, else the timbre last published by updateDefaultTimbre.
     */
    fun getCurrentTimbre(): TimbreModel? = cachedTimbre ?: getCurrentTimbreFlow().value.data

    /**
     * Also receives the events this class posts itself. notifyEvent is passed as false, so
     * handling one never posts another.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCharacterFavoriteStateChanged(event: CharacterFavoriteStateChangedEventBus) {
        // Ids of zero or below are not real characters and are ignored.
        if (event.characterId <= 0L) return
        updateCharacterFavoriteAndNotify(event.characterId, event.isFavorite, false, event.character)
    }

    /**
     * After a clone, the user's first character may be the new one, so the default character is
     * looked up again.
     */
    @Subscribe
    fun onCloneTimbreSuccessEventBus(event: CloneTimbreSuccessEventBus) {
        refreshDefaultCharacter()
    }

    @Subscribe
    fun onDeleteCharacterSuccessEventBus(event: CharacterDeletedEvent) {
        removeCharacterFromCaches(event.id)
    }

    @Subscribe
    fun onDeleteTimbreSuccessEventBus(event: DeleteTimbreSuccessEventBus) {
        removeCharacterFromCaches(event.id)
    }

    /**
     * Priority 1 with POSTING runs on the poster's thread, ahead of lower-priority subscribers of
     * the same mode, so stale details are evicted before they run.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    fun onModifyCharacterSuccessEventBus(event: CharacterModifiedEvent) {
        val characterId = event.characterId
        if (characterId <= 0L) return
        // The keys are copied into a list first, because removing entries while iterating
        // detailCache.keys directly would throw ConcurrentModificationException.
        detailCache.keys.filter { it.id == characterId }.forEach { detailCache.remove(it) }
        // Both checks read the state before the refetch, so the refetch runs only when the default
        // character or a user-list entry shows this id.
        val defaultId = characterDetailFlow.value.data?.id
        val currentUserList = getUserCharactersFlow().value.data
        val shouldRefreshDefault = defaultId == characterId
        val shouldRefreshList = currentUserList?.any { it.id == characterId } == true
        if (!shouldRefreshDefault && !shouldRefreshList) return
        // The refetch skips the cache and asks for the id as a non-official character. Nothing
        // changes if no detail comes back.
        viewModelScope.launch {
            val detail = getCharacterDetail(characterId, false, false, true).second ?: return@launch
            if (shouldRefreshDefault) {
                characterDetailFlow.value = RepResult.success(detail)
                updateDefaultTimbre(detail)
            }
            if (shouldRefreshList) {
                if (!currentUserList.isNullOrEmpty()) {
                    // Only name, avatar and tags are taken from the new detail; every other field
                    // of the list entry is kept.
                    userCharactersFlow.value = RepResult.success(currentUserList.map { character ->
                        if (character.id == characterId) {
                            character.copy(name = detail.name, avatarUrl = detail.avatarUrl, tags = detail.tags)
                        } else {
                            character
                        }
                    })
                }
            }
        }
    }

    /**
     * Any exception is caught and returns (false, null) without touching officialTimbreFlow. A
     * server error sets the flow to error first.
     */
    open suspend fun getOfficialTimbreList(): Pair<Boolean, List<TimbreModel>?> {
        return runCatching {
            val response = timbreClient.getOfficialTimbres()
            if (response.code == 0) {
                val list = response.data?.timbres?.map { TimbreModel.from(it) } ?: emptyList()
                officialTimbreFlow.value = RepResult.success(list)
                Pair(true, list)
            } else {
                officialTimbreFlow.value = RepResult.error(response.getErrorMsg())
                Pair(false, null)
            }
        }.getOrNull() ?: Pair(false, null)
    }

    /**
     * A logged-out user counts as success with an empty list, with no request made.
     */
    open suspend fun getUserTimbres(): Pair<Boolean, List<TimbreModel>?> {
        if (!CommonUserAppLike.getUserProvider().isLoggedIn()) {
            userTimbreListFlow.value = RepResult.success(emptyList())
            return Pair(true, emptyList())
        }
        return runCatching {
            val response = timbreClient.getUserTimbres()
            if (response.code == 0) {
                val list = response.data?.timbres?.map {
                    // Each user timbre is tagged with the MySelf category.
                    TimbreModel.from(it, TimbreCategoryModel.createMySelfTag())
                } ?: emptyList()
                userTimbreListFlow.value = RepResult.success(list)
                if (list.isNotEmpty()) {
                    // Records that the user has at least one timbre, which TimbreGuideHelper keeps
                    // track of.
                    TimbreGuideHelper.markUserTimbreExists()
                }
                Pair(true, list)
            } else {
                userTimbreListFlow.value = RepResult.error(response.getErrorMsg())
                Pair(false, null)
            }
        }.getOrNull() ?: Pair(false, null)
    }

    /**
     * Each official character gets the local favorite state and is stored in characterModelCache
     * as a side effect.
     */
    override suspend fun getTopCharacters(characterId: Long?, showErrorToast: Boolean): Pair<Boolean, List<CharacterModel>?> {
        return runCatching {
            val response = officialCharacterClient.getTopList()
            if (response.code == 0) {
                val list = response.data?.characters?.map {
                    CharacterModel.from(it, true).withLocalFavoriteState()
                } ?: emptyList()
                Pair(true, list)
            } else {
                if (showErrorToast) {
                    response.showErrorToast()
                }
                Pair(false, null)
            }
        }.getOrNull() ?: Pair(false, null)
    }

    open suspend fun getTopNineTimbres(
        applyType: TimbreApplyTypeEnum?,
        showErrorToast: Boolean
    ): Pair<Boolean, List<TimbreModel>?> {
        return runCatching {
            // A null applyType sends null as the type, and the reply then fills only topNineFlow.
            val response = officialTimbreClient.getTopList(GetTopListRequest(applyType?.value))
            if (response.code != 0) {
                if (showErrorToast) {
                    response.showErrorToast()
                }
                topNineFlow.value = RepResult.error()
                Pair(false, null)
            } else {
                // The list is built and all the flows are set on the main dispatcher. The Pair
                // returned from this block is the method's result.
                withContext(Dispatchers.Main) {
                    val list = response.data?.timbres?.map { TimbreModel.from(it) } ?: emptyList()
                    topNineFlow.value = RepResult.success(list)
                    if (applyType != null) {
                        // The when is exhaustive over TimbreApplyTypeEnum, so a new enum value
                        // must be routed here before this compiles.
                        val targetFlow = when (applyType) {
                            TimbreApplyTypeEnum.READ -> readTimbresFlow
                            TimbreApplyTypeEnum.SING,
                            TimbreApplyTypeEnum.DUBBING,
                            TimbreApplyTypeEnum.SING_OR_DUBBING -> singDubbingTimbresFlow
                        }
                        targetFlow.value = RepResult.success(list)
                    }
                    Pair(true, list)
                }
            }
        }.getOrNull() ?: Pair(false, null)
    }

    /**
     * The user list flow always gets the full list. limit trims only the returned copy: for 12
     * characters and limit 5, the flow holds 12 and the Pair holds the first 5.
     */
    override suspend fun getUserTimbreCharactersAllPages(
        showErrorToast: Boolean,
        limit: Int?,
        includeAll: Boolean
    ): Pair<Boolean, List<CharacterModel>?> {
        if (!CommonUserAppLike.getUserProvider().isLoggedIn()) {
            userCharactersFlow.value = RepResult.success(emptyList())
            return Pair(true, emptyList())
        }
        // Loading is published only for a logged-in user, right before the paged requests start.
        userCharactersFlow.value = RepResult.loading()
        val result = requestUserTimbreCharactersAllPages(showErrorToast, includeAll)
        if (result.success) {
            userCharactersFlow.value = RepResult.success(result.list ?: emptyList())
        } else {
            // A failure without a server message, such as an exception, becomes an error with no
            // text.
            userCharactersFlow.value = result.errorMsg?.let { RepResult.error<List<CharacterModel>>(it) } ?: RepResult.error()
        }
        return if (limit == null) {
            Pair(result.success, result.list)
        } else {
            Pair(result.success, result.list?.take(limit))
        }
    }

    /**
     * Collects every page by following the performanceId cursor, starting from an empty cursor.
     * The first non-zero reply stops the loop and discards the pages already gathered.
     */
    private suspend fun requestUserTimbreCharactersAllPages(
        showErrorToast: Boolean,
        includeAll: Boolean = false
    ): CharactersFetchResult {
        if (!CommonUserAppLike.getUserProvider().isLoggedIn()) {
            return CharactersFetchResult(true, emptyList())
        }
        return runCatching {
            val characters = ArrayList<CharacterModel>()
            var cursor = ""
            var lastPage = false
            while (!lastPage) {
                val response = userCharacterClient.getUserTimbreCharactersV2(
                    GetUserTimbreCharactersV2Request(cursor, includeAll)
                )
                if (response.code != 0) {
                    if (showErrorToast) {
                        response.showErrorToast()
                    }
                    return@runCatching CharactersFetchResult(false, null, response.getErrorMsg())
                }
                val data = response.data
                // A reply without a cursor keeps the old one, and a reply without data counts as
                // the last page. For example, page one has 3 items, cursor p1 and is not last;
                // page two has 0 items and cursor p1 again, so the loop stops with 3 characters.
                val nextCursor = data?.performanceId ?: cursor
                lastPage = data?.isLastPage ?: true
                val pageList = data?.characters?.map { CharacterModel.from(it) } ?: emptyList()
                characters.addAll(pageList)
                // An empty page that does not move the cursor would loop forever
                if (pageList.isEmpty() && nextCursor == cursor) {
                    lastPage = true
                }
                cursor = nextCursor
            }
            CharactersFetchResult(true, characters)
        }.getOrNull() ?: CharactersFetchResult(false)
    }

    /**
     * Pages through the official favorite list the same way as the user character list, marking
     * each model as official.
     */
    private suspend fun requestFavoriteOfficialCharactersAllPages(
        showErrorToast: Boolean,
        applyType: TimbreApplyTypeEnum?
    ): FavoriteCharactersFetchResult {
        if (!CommonUserAppLike.getUserProvider().isLoggedIn()) {
            return FavoriteCharactersFetchResult(true, emptyList())
        }
        return runCatching {
            val characters = ArrayList<CharacterModel>()
            var cursor = ""
            var lastPage = false
            while (!lastPage) {
                val response = officialFavoriteClient.getFavoriteList(GetFavoriteListRequest(cursor, null))
                if (response.code != 0) {
                    if (showErrorToast) {
                        response.showErrorToast()
                    }
                    return@runCatching FavoriteCharactersFetchResult(false, null, response.getErrorMsg())
                }
                val data = response.data
                val nextCursor = data?.performanceId ?: cursor
                lastPage = data?.isLastPage ?: true
                val pageList = data?.characters?.map { CharacterModel.from(it, true) } ?: emptyList()
                characters.addAll(pageList)
                // An empty page that does not move the cursor would loop forever
                if (pageList.isEmpty() && nextCursor == cursor) {
                    lastPage = true
                }
                cursor = nextCursor
            }
            // Only the first model of each id is kept, for when pages overlap.
            FavoriteCharactersFetchResult(true, characters.distinctBy { it.id })
        }.getOrNull() ?: FavoriteCharactersFetchResult(false)
    }

    /**
     * No loading state and no toast are shown. A failed request leaves the current list, and an
     * equal list is not published again.
     */
    private suspend fun refreshUserTimbreCharactersSilentlyIfChanged() {
        val result = requestUserTimbreCharactersAllPages(false)
        if (!result.success) return
        val latest = result.list ?: emptyList()
        // Compares the models by value, so the flow emits only when some character actually
        // changed, was added or was removed.
        if (userCharactersFlow.value.data.orEmpty() == latest) return
        userCharactersFlow.value = RepResult.success(latest)
    }

    /**
     * Returns a Pair of success and the detail, using the cache when it has an entry.
     */
    open suspend fun getCharacterDetail(characterId: Long, isOfficial: Boolean, showErrorToast: Boolean) =
        getCharacterDetailResult(characterId, isOfficial, showErrorToast, false).toPair()

    open suspend fun getCharacterDetail(
        characterId: Long,
        isOfficial: Boolean,
        showErrorToast: Boolean,
        forceRefresh: Boolean
    ) = getCharacterDetailResult(characterId, isOfficial, showErrorToast, forceRefresh).toPair()

    /**
     * The flow is: a non-positive id fails at once; a cache hit returns unless forceRefresh;
     * otherwise the service is called and the result cached. forceRefresh skips reading the cache
     * but still writes to it.
     */
    override suspend fun getCharacterDetailResult(
        characterId: Long,
        isOfficial: Boolean,
        showErrorToast: Boolean,
        forceRefresh: Boolean
    ): CharacterDetailRequestResult {
        if (characterId <= 0L) return CharacterDetailRequestResult.failure()
        val cacheKey = CharacterDetailCacheKey(characterId, isOfficial)
        if (!forceRefresh) {
            detailCache[cacheKey]?.let { return CharacterDetailRequestResult.success(it) }
        }
        return runCatching {
            val apiResult = fetchCharacterDetail(characterId, isOfficial)
            val response = apiResult.response
            if (response.code == 0) {
                val detail = apiResult.detail
                if (detail == null) {
                    // A success code with no data fails without a code or a toast.
                    CharacterDetailRequestResult.failure()
                } else {
                    detailCache[cacheKey] = detail
                    // The new cache entry may be a favorite official character, so the favorite
                    // list is rebuilt to include it.
                    refreshFavoriteOfficialCharactersFlow()
                    CharacterDetailRequestResult.success(detail)
                }
            } else {
                if (showErrorToast) {
                    response.showErrorToast()
                }
                CharacterDetailRequestResult.failure(response.code, response.msg)
            }
        }.getOrElse { e ->
            if (showErrorToast) {
                ToastUtils.show(AppContextHolder.getContext(), ResourceUtils.getString(R.string.text_network_error_tip))
            }
            CharacterDetailRequestResult.failure(message = e.message)
        }
    }

    suspend fun fetchCharacterDetail(characterId: Long, isOfficial: Boolean): CharacterDetailApiResult {
        return requestV2CharacterDetail(characterId, isOfficial)
    }

    /**
     * Official details pass through applyLocalFavoriteState, which may override the server's
     * favorite flag and fills the local caches. User details keep the flag from the mapping as it
     * is.
     */
    private suspend fun requestV2CharacterDetail(characterId: Long, isOfficial: Boolean): CharacterDetailApiResult {
        if (!isOfficial) {
            val response = userCharacterClient.getCharacterDetailV2(GetCharacterDetailV2Request(characterId))
            return CharacterDetailApiResult(response, response.data?.toCharacterDetailModel())
        }
        val response = officialCharacterClient.getCharacterDetailV2(OfficialGetCharacterDetailV2Request(characterId))
        val detail = response.data?.toCharacterDetailModel()?.let { applyLocalFavoriteState(it) }
        return CharacterDetailApiResult(response, detail)
    }

    /**
     * True only for a reply with code 0. An exception counts as failure.
     */
    private suspend fun syncCharacterFavoriteToServer(characterId: Long, isFavorite: Boolean): Boolean {
        return runCatching {
            val response: ITResponse<*> = if (isFavorite) {
                officialFavoriteClient.addFavorite(AddFavoriteRequest(characterId))
            } else {
                officialFavoriteClient.cancelFavorite(CancelFavoriteRequest(characterId))
            }
            response.code == 0
        }.getOrDefault(false)
    }

    /**
     * Picks the user's first own character, or else the first top official character, then loads
     * its detail and publishes it with its timbre. Along the way it also sets userCharactersFlow,
     * because getUserTimbreCharactersAllPages publishes there.
     */
    open fun requestDefaultCharacter() {
        viewModelScope.launch {
            characterDetailFlow.value = RepResult.loading()
            var character = getUserTimbreCharactersAllPages(false).second?.firstOrNull()
            if (character == null) {
                character = getTopCharacters(null, false).second?.firstOrNull()
            }
            if (character == null) {
                characterDetailFlow.value = RepResult.error()
                return@launch
            }
            // Uses the cache when possible, with the official flag of the chosen model.
            val detail = getCharacterDetail(character.id, character.isOfficial, false).second
            if (detail != null) {
                characterDetailFlow.value = RepResult.success(detail)
                updateDefaultTimbre(detail)
            } else {
                characterDetailFlow.value = RepResult.error()
            }
        }
    }

    /**
     * Builds the current timbre from the first timbre item of the detail. A blank timbre name
     * falls back to the character name. With no item, the id and priceLevel are 0. For id 42 and
     * avatar a.png, the tag is character-42-a.png, so a new avatar gives a new tag.
     */
    private fun updateDefaultTimbre(detail: CharacterDetailModel) {
        val timbreItem = detail.firstTimbreItem()
        val timbreName = timbreItem?.timbreName?.ifBlank { detail.name } ?: detail.name
        val timbre = TimbreModel(
            id = timbreItem?.timbreId ?: 0L,
            coverUrl = detail.avatarUrl,
            name = timbreName,
            isOfficial = detail.isOfficial,
            uniqueTag = "character-" + detail.id + "-" + detail.avatarUrl,
            priceLevel = timbreItem?.priceLevel ?: 0
        )
        currentTimbreFlow.value = RepResult.success(timbre)
        updatedTimbreFlow.value = RepResult.success(timbre)
    }

    /**
     * Loads one page of a category per call, appending to the list unless isFirstRequest is set.
     */
    open fun getCategoryCharacterList(
        category: TimbreCategoryModel?,
        isFirstRequest: Boolean,
        applyType: TimbreApplyTypeEnum?
    ) {
        val categoryId = category?.id ?: 0L
        Logz.tag("CommonTimbreDataManagerViewModel").i(
            "getCategoryCharacterList Request, categoryId=" + categoryId +
                " categoryName=" + category?.tagName +
                " isFirstRequest=" + isFirstRequest +
                " performanceId=" + performanceId +
                " isLastPage=" + isLastPage +
                " isLoading=" + isLoading
        )
        // This check comes before the first-request reset, so a refresh asked for while a page is
        // loading is dropped, not queued.
        if (isLoading) return
        if (isFirstRequest) {
            performanceId = ""
            isLastPage = false
            characterListFlow.value = RepResult.loading()
        }
        if (isLastPage) return
        // A null category or an id of zero or below shows a single empty-state item and ends
        // paging, with no request made.
        if (categoryId <= 0L) {
            characterListFlow.value = RepResult.success(listOf(EmptyCharacterItem()))
            isLastPage = true
            return
        }
        isLoading = true
        quickLaunch {
            val response = try {
                officialCharacterClient.getByParams(
                    GetByParamsRequest(categoryId, performanceId, loadTypedTimbres(applyType))
                )
            } finally {
                isLoading = false
            }
            if (response.code == 0) {
                val data = response.data
                // A reply without a cursor keeps the old one, and one without data counts as the
                // last page.
                performanceId = data?.performanceId ?: performanceId
                isLastPage = data?.isLastPage ?: true
                val pageList = data?.characters?.map {
                    CharacterModel.from(it, true).withLocalFavoriteState()
                } ?: emptyList()
                // A first request replaces the list; later pages are added after whatever the flow
                // holds now.
                val oldList = if (isFirstRequest) emptyList() else characterListFlow.value.data.orEmpty()
                characterListFlow.value = RepResult.success(oldList + pageList)
            } else {
                characterListFlow.value = RepResult.error(response.getErrorMsg())
            }
        }
    }

    open fun getCharacterCategoriesData() {
        val cache = categoriesCache
        if (cache != null) {
            characterCategoriesFlow.value = RepResult.success(cache)
            return
        }
        characterCategoriesFlow.value = RepResult.loading()
        quickLaunch {
            val response = officialCharacterClient.getCategory()
            if (response.code == 0) {
                // Categories whose id does not parse as a Long are dropped: an id of 12 gives 12L,
                // while a non-numeric id is skipped.
                val categories = response.data?.category?.mapNotNull { c -> c.id?.toLongOrNull()?.let { TimbreCategoryModel(it, c.categoryName) } } ?: emptyList()
                categoriesCache = categories
                characterCategoriesFlow.value = RepResult.success(categories)
            } else {
                characterCategoriesFlow.value = RepResult.error(response.getErrorMsg())
            }
        }
    }

    override fun requestFavoriteOfficialCharacters(
        refresh: Boolean,
        applyType: TimbreApplyTypeEnum?,
        forceRefresh: Boolean
    ) {
        // Without refresh, the list is fetched only until the first success, after which
        // favoriteLoaded stops further calls.
        if (!refresh && favoriteLoaded) return
        quickLaunch {
            this@CommonTimbreDataManagerViewModel.applyType = applyType
            // On failure nothing is changed, and the favorites already known stay as they are.
            val result = requestFavoriteOfficialCharactersAllPages(false, applyType)
            withContext(Dispatchers.Main) {
                if (result.success) {
                    applyFavoriteCharactersFromServer(result.list.orEmpty(), true, forceRefresh)
                }
            }
        }
    }

    override fun getUserCharactersData(showErrorToast: Boolean) {
        quickLaunch {
            getUserTimbreCharactersAllPages(showErrorToast)
        }
    }

    /**
     * Clears caches for the deleted id on the main thread before publishing success, so observers
     * of deleteResultFlow see state that no longer holds it.
     */
    open fun deleteTimbre(timbreId: Long) {
        deleteResultFlow.value = RepResult.loading()
        quickLaunch {
            val response = timbreClient.deleteTimbre(DeleteTimbreRequest(timbreId))
            if (response.code == 0) {
                withContext(Dispatchers.Main) {
                    removeCharacterFromCaches(timbreId)
                }
                deleteResultFlow.value = RepResult.success(response.code)
            } else {
                deleteResultFlow.value = RepResult.error(response.getErrorMsg())
            }
        }
    }

    /**
     * Works only for positive ids of official characters. It updates the local state and notifies
     * first, then syncs with the server, and restores the old value if the sync fails.
     */
    open fun toggleCharacterFavorite(
        characterId: Long,
        isOfficial: Boolean,
        targetFavorite: Boolean?,
        showToast: Boolean?
    ) {
        if (characterId > 0L && isOfficial) {
            quickLaunch {
                // With no target, the current state is flipped: a character now favorited becomes
                // unfavorited.
                val oldFavorite = isCharacterFavorite(characterId)
                val newFavorite = targetFavorite ?: !oldFavorite
                val character = findCharacterById(characterId)
                withContext(Dispatchers.Main) {
                    updateCharacterFavoriteAndNotify(characterId, newFavorite, true, character)
                }
                val success = syncCharacterFavoriteToServer(characterId, newFavorite)
                if (!success) {
                    withContext(Dispatchers.Main) {
                        // The rollback goes through the same path, so change events are posted
                        // again and observers return to the old state.
                        updateCharacterFavoriteAndNotify(characterId, oldFavorite, true, character)
                        if (showToast == true) {
                            ToastUtils.show(
                                AppContextHolder.getContext(),
                                ResourceUtils.getString(R.string.text_network_error_tip)
                            )
                        }
                    }
                }
            }
        }
    }

    open fun loadRecommendCharacterList() {
        // Loading is published even when the cache holds data, so observers briefly see loading
        // before success.
        recommendCharactersFlow.value = RepResult.loading()
        quickLaunch {
            val cached = recommendCharactersCache
            if (cached != null) {
                recommendCharactersFlow.value = RepResult.success(cached)
                return@quickLaunch
            }
            val response = officialCharacterClient.getOperatorRecommendCharacters()
            if (response.code == 0) {
                val list = response.data?.characters?.map {
                    CharacterModel.from(it, true).withLocalFavoriteState()
                } ?: emptyList()
                recommendCharactersCache = list
                recommendCharactersFlow.value = RepResult.success(list)
            } else {
                recommendCharactersFlow.value = RepResult.error(response.getErrorMsg())
            }
        }
    }

    /**
     * Clears every cache for the id, rebuilds the favorite list, drops the character from the user
     * list, and reloads the default character if it was this one.
     */
    fun removeCharacterFromCaches(characterId: Long) {
        if (characterId <= 0L) return
        detailCache.keys.filter { it.id == characterId }.forEach { detailCache.remove(it) }
        favoriteStateCache.remove(characterId)
        characterModelCache.remove(characterId)
        favoriteIds = favoriteIds - characterId
        refreshFavoriteOfficialCharactersFlow()
        val defaultId = characterDetailFlow.value.data?.id
        val userList = getUserCharactersFlow().value.data
        val shouldRefreshDefault = defaultId == characterId
        val inUserList = userList?.any { it.id == characterId } == true
        if (inUserList && !userList.isNullOrEmpty()) {
            userCharactersFlow.value = RepResult.success(userList.filter { it.id != characterId })
        }
        if (shouldRefreshDefault) {
            refreshDefaultCharacter()
        }
        if (getCurrentTimbre()?.id == characterId) {
            cachedTimbre = null
        }
        if (lastTimbre?.id == characterId) {
            lastTimbre = null
        }
    }

    /**
     * Applies the server favorite list as the local truth. Local favorites missing from the server
     * are set to false, and every server character is set to true.
     */
    private fun applyFavoriteCharactersFromServer(
        characters: List<CharacterModel>,
        incremental: Boolean = false,
        forceRefresh: Boolean = false
    ) {
        val serverList = FavoriteDiffer.distinctValid(characters)
        // The change list is built from a copy of favoriteStateCache taken before the loop below
        // rewrites it, so it compares against the old states.
        val changes = FavoriteDiffer.buildFavoriteUpdates(favoriteStateCache.toMap(), serverList)
        // Compared against the previous server list before favoriteCharacters is replaced below.
        val unchanged = !FavoriteDiffer.hasChanged(favoriteCharacters, serverList)
        val serverIds = serverList.map { it.id }.toSet()
        val localFavoriteIds = favoriteStateCache.filter { it.value }.keys
        for (id in localFavoriteIds - serverIds) {
            updateFavoriteState(id, false, null)
        }
        for (character in serverList) {
            updateFavoriteState(character.id, true, character)
        }
        favoriteCharacters = serverList
        favoriteIds = serverIds
        favoriteLoaded = true
        // When an incremental result differs from a list already shown, favoriteCharactersFlow is
        // not replaced by the server list; only the change events are posted.
        if (incremental && !unchanged && favoriteCharactersFlow.value.status == RepStatus.SUCCESS) {
            refreshFavoriteOfficialCharactersFlow(false)
            notifyFavoriteChanges(changes, serverList.associateBy { it.id })
            return
        }
        // Otherwise the flow is first set to the server list, then rebuilt from all local sources,
        // which start from that list.
        updateFavoriteCharactersFlow(serverList, forceRefresh)
        refreshFavoriteOfficialCharactersFlow(forceRefresh = forceRefresh)
        notifyFavoriteChanges(changes, serverList.associateBy { it.id })
    }

    /**
     * Prefers the model from the server list and falls back to the local lookup, which may give
     * null.
     */
    fun notifyFavoriteChanges(changes: List<FavoriteStateChange>, characterMap: Map<Long, CharacterModel>) {
        if (changes.isEmpty()) return
        for (change in changes) {
            val character = characterMap[change.characterId] ?: findCharacterById(change.characterId)
            postFavoriteStateChanged(change.characterId, change.favorite, character)
        }
    }

    /**
     * This class receives the event too, through onCharacterFavoriteStateChanged.
     */
    fun postFavoriteStateChanged(characterId: Long, isFavorite: Boolean, character: CharacterModel?) {
        EventBus.getDefault().post(CharacterFavoriteStateChangedEventBus(characterId, isFavorite, character))
    }

    private fun updateFavoriteCharactersFlow(list: List<CharacterModel>, forceRefresh: Boolean) {
        favoriteCharactersFlow.value = if (forceRefresh) {
            // A unique tag makes the state flow emit even when the list is equal
            RepResult(RepStatus.SUCCESS, list, "favorite_refresh_" + System.nanoTime())
        } else {
            RepResult.success(list)
        }
    }

    /**
     * Rebuilds the favorite official character list from every local source.
     */
    fun refreshFavoriteOfficialCharactersFlow(notify: Boolean = true, forceRefresh: Boolean = false) {
        val merged = LinkedHashMap<Long, CharacterModel>()

        fun collect(character: CharacterModel) {
            if (!character.isOfficial || character.id <= 0L) return
            // The local state overrides each model's own flag, so a character unfavorited locally
            // is left out even if a source still marks it as a favorite.
            val favorite = favoriteStateCache[character.id] ?: character.isFavorite
            if (!favorite) return
            val normalized = character.copy(isOfficial = true, isFavorite = true)
            merged[character.id] = mergeCharacter(merged[character.id], normalized)
        }

        favoriteCharactersFlow.value.data.orEmpty().forEach { collect(it) }
        characterModelCache.values.forEach { collect(it) }
        characterListFlow.value.data?.filterIsInstance<CharacterModel>()?.forEach { collect(it) }
        detailCache.values.filter { it.isOfficial }.forEach { collect(toCharacterModel(it)) }
        val list = merged.values.toList()
        if (notify) {
            updateFavoriteCharactersFlow(list, forceRefresh)
        }
    }

    /**
     * Takes every field from latest, but blank or zero optional fields fall back to cached. For
     * example, a latest weight of 0 over a cached weight of 3 keeps 3, while name and avatar
     * always come from latest.
     */
    fun mergeCharacter(cached: CharacterModel?, latest: CharacterModel): CharacterModel {
        if (cached == null) return latest
        return latest.copy(
            signature = latest.signature.ifBlank { cached.signature },
            previewAudioUrl = latest.previewAudioUrl.ifBlank { cached.previewAudioUrl },
            weight = if (latest.weight != 0) latest.weight else cached.weight,
            createTime = if (latest.createTime != 0L) latest.createTime else cached.createTime,
            tags = latest.tags.ifEmpty { cached.tags },
            defaultTimbre = latest.defaultTimbre ?: cached.defaultTimbre,
            selectedTimbre = latest.selectedTimbre ?: cached.selectedTimbre
        )
    }

    /**
     * The preview audio and default timbre come from the detail's first timbre item; with no item,
     * the preview is empty.
     */
    fun toCharacterModel(detail: CharacterDetailModel): CharacterModel {
        val timbreItem = detail.firstTimbreItem()
        return CharacterModel(
            id = detail.id,
            name = detail.name,
            avatarUrl = detail.avatarUrl,
            portraitAvatarUrl = detail.portraitAvatarUrl,
            previewAudioUrl = timbreItem?.previewAudioUrl ?: "",
            tags = detail.tags,
            defaultTimbre = CharacterTimbre.fromDetailsModel(timbreItem),
            isOfficial = detail.isOfficial,
            isFavorite = detail.isFavorite
        )
    }

    /**
     * Local state wins: if favoriteStateCache says true for id 7 and the server says false, the
     * result is favorited. An absent entry is seeded from the server value. Non-official details
     * or ids of zero or below are always returned unfavorited.
     */
    fun applyLocalFavoriteState(detail: CharacterDetailModel): CharacterDetailModel {
        if (detail.isOfficial && detail.id > 0L) {
            val favorite = favoriteStateCache[detail.id] ?: detail.isFavorite
            favoriteStateCache[detail.id] = favorite
            val result = if (detail.isFavorite == favorite) detail else detail.copy(isFavorite = favorite)
            characterModelCache[detail.id] = toCharacterModel(result)
            return result
        }
        return detail.copy(isFavorite = false)
    }

    /**
     * The same rule as applyLocalFavoriteState for list models. It also stores the result in
     * characterModelCache.
     */
    fun CharacterModel.withLocalFavoriteState(): CharacterModel {
        if (isOfficial && id > 0L) {
            val favorite = favoriteStateCache[id] ?: isFavorite
            favoriteStateCache[id] = favorite
            val result = if (isFavorite != favorite) copy(isFavorite = favorite) else this
            characterModelCache[id] = result
            return result
        }
        return copy(isFavorite = false)
    }

    /**
     * The lookup order is the model cache, then the category list, then official cached details.
     * It returns null when none of them has the id.
     */
    private fun findCharacterById(characterId: Long): CharacterModel? {
        characterModelCache[characterId]?.let { return it }
        val listed = characterListFlow.value.data?.firstOrNull {
            it is CharacterModel && it.isOfficial && it.id == characterId
        } as? CharacterModel
        if (listed != null) return listed
        detailCache.entries.firstOrNull { it.key.id == characterId && it.value.isOfficial }?.value?.let {
            return toCharacterModel(it)
        }
        return null
    }

    /**
     * The first source that knows the id wins, in this order: the state cache, the server favorite
     * ids, the category list, cached details. The answer is written back to favoriteStateCache,
     * and unknown ids are false and not stored.
     */
    private fun isCharacterFavorite(characterId: Long): Boolean {
        favoriteStateCache[characterId]?.let { return it }
        if (characterId in favoriteIds) {
            favoriteStateCache[characterId] = true
            return true
        }
        val listed = characterListFlow.value.data?.firstOrNull {
            it is CharacterModel && it.isOfficial && it.id == characterId
        } as? CharacterModel
        if (listed != null) {
            favoriteStateCache[characterId] = listed.isFavorite
            return listed.isFavorite
        }
        val detail = detailCache.entries.firstOrNull { it.key.id == characterId && it.value.isOfficial }?.value
        if (detail != null) {
            favoriteStateCache[characterId] = detail.isFavorite
            return detail.isFavorite
        }
        return false
    }

    /**
     * Stores the favorite state locally and returns whether it changed.
     */
    fun updateFavoriteState(characterId: Long, isFavorite: Boolean, character: CharacterModel?): Boolean {
        val oldFavorite = favoriteStateCache[characterId]
        favoriteStateCache[characterId] = isFavorite
        // A passed model is used only if it matches the id and is official; otherwise the local
        // lookup supplies one.
        val target = character?.takeIf { it.id == characterId && it.isOfficial } ?: findCharacterById(characterId)
        if (target != null) {
            characterModelCache[characterId] = target.copy(isOfficial = true, isFavorite = isFavorite)
        } else if (!isFavorite) {
            characterModelCache.remove(characterId)
        }
        updateFavoriteInCharacterList(characterId, isFavorite)
        updateFavoriteInDetailCache(characterId, isFavorite)
        // A first write counts as a change, because a missing old value never equals the new one.
        return oldFavorite != isFavorite
    }

    /**
     * Emits only when an item actually changes, so an unchanged list does not re-render. Items
     * that are not CharacterModel, such as the empty-state item, pass through as they are.
     */
    fun updateFavoriteInCharacterList(characterId: Long, isFavorite: Boolean) {
        val list = characterListFlow.value.data ?: return
        var changed = false
        val newList = list.map { item ->
            if (item is CharacterModel && item.isOfficial && item.id == characterId && item.isFavorite != isFavorite) {
                changed = true
                item.copy(isFavorite = isFavorite)
            } else {
                item
            }
        }
        if (changed) {
            characterListFlow.value = RepResult.success(newList)
        }
    }

    fun updateFavoriteInDetailCache(characterId: Long, isFavorite: Boolean) {
        val keys = detailCache.keys.filter { it.id == characterId && it.isOfficial }
        for (key in keys) {
            val detail = detailCache[key]
            if (detail == null || detail.isFavorite == isFavorite) continue
            detailCache[key] = detail.copy(isFavorite = isFavorite)
        }
        // The shown default character is updated too, so its favorite icon follows the change.
        val current = characterDetailFlow.value.data
        if (current != null && current.isOfficial && current.id == characterId && current.isFavorite != isFavorite) {
            characterDetailFlow.value = RepResult.success(current.copy(isFavorite = isFavorite))
        }
    }

    /**
     * Stores the state, rebuilds the favorite list, and posts the general and home events only
     * when asked and when the state really changed.
     */
    private fun updateCharacterFavoriteAndNotify(
        characterId: Long,
        isFavorite: Boolean,
        notifyEvent: Boolean,
        character: CharacterModel?
    ) {
        val changed = updateFavoriteState(characterId, isFavorite, character)
        refreshFavoriteOfficialCharactersFlow()
        if (notifyEvent && changed) {
            postFavoriteStateChanged(characterId, isFavorite, findCharacterById(characterId))
            EventBus.getDefault().post(
                CharacterFavoriteStateChangedForHomeEventBus(characterId, isFavorite, findCharacterById(characterId))
            )
        }
    }

    override suspend fun toggleFavoriteCharacter(characterId: Long?, favorite: Boolean) {
        // A null id is ignored. The character is treated as official, with a toast if the sync
        // fails.
        if (characterId != null) toggleCharacterFavorite(characterId, true, favorite, true)
    }

    /** Reloads the recommended characters that [observeFavoriteCharacters] hands out. */
    override fun refreshCharacters() = loadRecommendCharacterList()

    /** A non-null [favorite] sets the character's favorite state; [notify] posts the change events. */
    override fun updateCharacter(characterId: Long, notify: Boolean, favorite: Boolean?, selected: Boolean?) {
        // The model passed on is the current local one, so the events carry the freshest data
        // known here.
        if (favorite != null) updateCharacterFavoriteAndNotify(characterId, favorite, notify, findCharacterById(characterId))
    }

    override fun observeUserCharacters(): StateFlow<RepResult<List<CharacterModel>>> = getUserCharactersFlow()

    override fun observeFavoriteCharacters(): StateFlow<RepResult<List<CharacterModel>>> = getRecommendFlow()

    override fun observeTimbreCharacters(): StateFlow<RepResult<List<CharacterModel>>> = getFavoriteCharactersFlow()

    // Callers pass the official flag second and the toast flag third, as getCharacterDetail takes them.
    override suspend fun refreshCharacterDetail(
        characterId: Long,
        showLoadingIfNeeded: Boolean,
        forceRefresh: Boolean,
        withLanguages: Boolean
    ): Any? = getCharacterDetailResult(characterId, showLoadingIfNeeded, forceRefresh, withLanguages)

    override suspend fun loadCharacterDetail(
        characterId: Long,
        showLoadingIfNeeded: Boolean,
        forceRefresh: Boolean,
        withLanguages: Boolean
    ): Pair<Boolean, CharacterDetailModel?> = getCharacterDetail(characterId, showLoadingIfNeeded, forceRefresh, withLanguages)

    override suspend fun loadCharacterDetailBasic(
        characterId: Long,
        showLoadingIfNeeded: Boolean,
        forceRefresh: Boolean
    ): Pair<Boolean, CharacterDetailModel?> = getCharacterDetail(characterId, showLoadingIfNeeded, forceRefresh)

    fun officialClient(): OfficialCharacterIdlServiceClient = officialCharacterClient

    fun userClient(): UserCharacterIdlServiceClient = userCharacterClient

    /** The apply types a request sends for [applyType]; null asks for every type. */
    fun loadTypedTimbres(applyType: TimbreApplyTypeEnum?): List<String>? = applyType?.value?.let { listOf(it) }

    /** A character from the server with the favorite state kept here. */
    fun transformCharacter(character: CharacterModel): CharacterModel = character.withLocalFavoriteState()
}
