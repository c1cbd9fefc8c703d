/*
 * Loads home-screen data from remote service clients and maps it into page snapshots and models
 * through mapper objects. The snapshot methods start their sub-fetches concurrently inside a
 * coroutineScope and wait for all of them before building the snapshot. Most loaders wrap their
 * call in runCatching and return an empty bean, an empty list, null or the default type when the
 * call throws or the response code is non-zero, so a snapshot can still be built from partial
 * data. fetchRecommendGroupCharacters is the exception, because it lets failures reach the caller.
 * Both clients are created lazily and shared by every call on one repository instance.
 */
package com.ralrotec.ivoice.home

import app.home.GetRecentCharacterInfoModel
import app.home.RecommendCharacterKeyModel
import com.ralrotec.ivoice.common.models.HomeCharacterCountsBean
import com.ralrotec.ivoice.home.model.HomeCharacterLibraryPageData
import com.ralrotec.ivoice.home.model.HomeCreationPageData
import com.ralrotec.ivoice.home.model.HomePageSnapshot
import com.ralrotec.ivoice.home.model.HomeType
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig.applyConfig
import com.ralrotec.ivoice.timbre.search.SearchKeywordBean2
import com.ralrotec.ivoice.user.MSKUserSession
import fm.lizhi.ralrotec.content.idl.character.service.CharacterSearchIdlServiceClient
import fm.lizhi.ralrotec.platform.idl.home.request.GetRecommendGroupCharactersRequest
import fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlServiceClient
import home.RecommendGroupCharactersPageData
import home.DefaultHome.getDefaultType as defaultHomeType
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class HomeRepository {

    /**
     * The three loads run in parallel, and the snapshot is built only after all three finish. Each
     * helper catches its own errors, so these awaits return fallback values instead of throwing.
     */
    suspend fun fetchCharacterLibrarySnapshot(homeType: HomeType): HomePageSnapshot {
        return coroutineScope {
            val libraryPageJob = async { fetchCharacterLibraryPageData() }
            val countsJob = async { refreshCharacterCounts() }
            val recommendTagsJob = async { loadHomeRecommendCharacterTags() }
            HomePageMapper.createPageSnapshot(
                type = homeType,
                characterLibraryPageData = libraryPageJob.await(),
                characterCounts = countsJob.await(),
                recommendCharacterTags = recommendTagsJob.await(),
            )
        }
    }

    /**
     * Fetching the recent character here also updates RecentCharacterInfoHolder as a side effect
     * of fetchDisplayCharacter.
     */
    suspend fun fetchCreationSnapshot(homeType: HomeType): HomePageSnapshot {
        return coroutineScope {
            val creationJob = async { fetchCreationPageData() }
            val recentCharacterJob = async { fetchDisplayCharacter() }
            HomePageMapper.createPageSnapshot(
                type = homeType,
                creationPageData = creationJob.await(),
                recentCharacterInfo = recentCharacterJob.await(),
            )
        }
    }

    /**
     * Any non-zero code or thrown exception gives the default type. The argument to getOrDefault
     * is evaluated on every call, including successful ones.
     */
    suspend fun fetchHomeType(): HomeType {
        return runCatching {
            val response = homeClient.getHomeConfig()
            if (response.code == 0) {
                HomePageMapper.parseHomeType(response.data?.homeType)
            } else {
                defaultHomeType()
            }
        }.getOrDefault(defaultHomeType())
    }

    /**
     * Returns an empty HomeCreationPageData when the call fails, so callers never receive null.
     */
    private suspend fun fetchCreationPageData(): HomeCreationPageData {
        return runCatching {
            val response = homeClient.getCreationPageData()
            if (response.code == 0) {
                HomePageMapper.toCreationPageData(response.data)
            } else {
                HomeCreationPageData()
            }
        }.getOrDefault(HomeCreationPageData())
    }

    suspend fun fetchRecentCharacter(): GetRecentCharacterInfoModel? {
        return fetchDisplayCharacter()
    }

    /**
     * On a non-zero code or an exception this returns null and leaves the holder unchanged.
     */
    private suspend fun fetchDisplayCharacter(): GetRecentCharacterInfoModel? {
        return runCatching {
            val response = homeClient.getRecentCharacterInfo()
            if (response.code == 0) {
                // Keep the latest recent character info in the shared holder
                HomePageMapper.toRecentCharacterInfo(response.data).also {
                    RecentCharacterInfoHolder.setRecentCharacterInfo(it)
                }
            } else {
                null
            }
        }.getOrNull()
    }

    private suspend fun fetchCharacterLibraryPageData(): HomeCharacterLibraryPageData {
        return runCatching {
            val response = homeClient.getCharacterLibraryPageData()
            if (response.code == 0) {
                HomePageMapper.toCharacterLibraryPageData(response.data)
            } else {
                HomeCharacterLibraryPageData()
            }
        }.getOrDefault(HomeCharacterLibraryPageData())
    }

    suspend fun fetchRecommendGroupCharacters(
        performanceId: Long,
        groupKey: String?,
    ): RecommendGroupCharactersPageData {
        // A non-positive id skips the network call and returns a page marked as last, which stops
        // paging. For example, performanceId 0 gives isLastPage = true.
        if (performanceId <= 0L) {
            return RecommendGroupCharactersPageData(isLastPage = true)
        }
        // A null groupKey is sent as an empty string.
        val response = homeClient.getRecommendGroupCharacters(
            GetRecommendGroupCharactersRequest(
                performanceId,
                groupKey.orEmpty(),
            )
        )
        // This method has no runCatching, so a non-zero code throws with the server message and
        // client exceptions also propagate.
        if (response.code != 0) {
            throw IllegalStateException(response.msg)
        }
        return RecommendGroupMapper.INSTANCE.toCharacterPage(response.data)
    }

    private suspend fun loadHomeRecommendCharacterTags(): List<RecommendCharacterKeyModel> {
        return runCatching {
            val response = searchClient.getCharacterRecommendList()
            // takeIf yields null for a non-zero code, and a null data or null list then becomes an
            // empty list.
            response.takeIf { it.code == 0 }?.data?.recommendList
                ?.map { RecommendCharacterKeyModel.fromSearchKeyword(it) }
                .orEmpty()
        }.getOrDefault(emptyList())
    }

    private suspend fun loadSearchPlaceholderKeywords(): List<String> {
        return runCatching {
            // The response code is not checked here. Items are converted first, and entries with
            // blank keywords are dropped, so keywords "a" and " " leave only "a".
            searchClient.getSearchPlaceholderList().data?.placeholderList
                ?.mapNotNull { item -> SearchKeywordBean2.fromRecommendWord(item).keyword.takeIf { it.isNotBlank() } }
                .orEmpty()
        }.getOrDefault(emptyList())
    }

    suspend fun fetchSearchPlaceholderKeywords(): List<String> = loadSearchPlaceholderKeywords()

    suspend fun refreshCharacterCounts(): HomeCharacterCountsBean {
        // Logged-out users get an empty counts bean without any network request.
        if (!MSKUserSession.isLoggedIn()) {
            return HomeCharacterCountsBean()
        }
        return runCatching {
            val response = homeClient.getCharacterCounts()
            if (response.code == 0) {
                HomePageMapper.toCharacterCounts(response.data)
            } else {
                HomeCharacterCountsBean()
            }
        }.getOrDefault(HomeCharacterCountsBean())
    }

    /**
     * Shortcut that fixes the type to CHARACTER_LIBRARY.
     */
    suspend fun fetchCharacterLibrary(): HomePageSnapshot =
        fetchCharacterLibrarySnapshot(HomeType.CHARACTER_LIBRARY)

    suspend fun fetchCreation(): HomePageSnapshot = fetchCreationSnapshot(HomeType.CREATION)

    /**
     * Created by reflection on first access, which needs a no-argument constructor. The !! throws
     * if applyConfig returns null.
     */
    private val homeClient by lazy {
        applyConfig(HomeIdlServiceClient::class.java.newInstance())!!
    }
    private val searchClient by lazy {
        applyConfig(CharacterSearchIdlServiceClient::class.java.newInstance())!!
    }
}
