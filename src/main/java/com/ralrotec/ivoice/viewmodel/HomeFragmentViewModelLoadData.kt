/*
 * Builds the home screen's list of view items: it runs several loading jobs concurrently, then
 * assembles their results in a fixed display order. The list goes to the home-data flow, and only
 * then is the collector signalled. The config job is awaited first because the banner list comes
 * from it. The three RepositoryViewModel extensions set the Unit-typed state flow to loading,
 * success or failed, each between tracer enter and exit calls.
 */
package com.ralrotec.ivoice.viewmodel

import app.character.FuncEnterItem
import app.character.HeaderItem
import app.character.MainBannerModel
import app.character.CharacterListModel
import app.character.TabListModel
import app.character.TimbreItem
import viewmodel.Repository
import viewmodel.RepositoryViewModel
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.UserGuideManager
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

suspend fun HomeFragmentViewModel.loadData(coroutine: CoroutineScope, it: FlowCollector<Unit>) {
    BlockTracer2.enter(10451)
    val viewDataList = mutableListOf<Any>()

    val configJob = coroutine.async { configJob() }

    //精选顶部banner的图片
    val config: Map<String, String> = configJob.await()

    // Both jobs start only after the config arrives and run alongside each other.
    val totalDurationDeferred = coroutine.async { totalDurationJob(this@loadData)}
    val hasGeneratedDeferred = coroutine.async { checkIfGeneratedTimbreJob(this@loadData)}

    //推荐的音色列表
    val hasGenerated = hasGeneratedDeferred.await()
    // Recommendations load only when a generated timbre exists; otherwise the character manager
    // gets an empty success and the deferred stays null.
    val recommendDeferred = if (hasGenerated) {
        coroutine.async { loadRecommendedTimbres(this@loadData) }
    } else {
        this@loadData.characterDataManager.updateState(Repository.success(emptyList()))
        null
    }

    val characterListDeferred = coroutine.async { getTopCharactersJob(this@loadData)}

    // Awaiting here in order fixes the list as header, banner, entry, timbre, characters, tab.
    viewDataList.add(HeaderItem(totalDurationDeferred.await()))

    //Banner 的数据
    val bannerTemplateData = ServiceConfig.getBannerList(config)
    if (bannerTemplateData.isNotEmpty()) {
        viewDataList.add(MainBannerModel(bannerTemplateData))
    }

    viewDataList.add(FuncEnterItem())

    //推荐音色的的数据
    val recommendTimbres = recommendDeferred?.await()?.second
    val timbreList = mutableListOf<Any>()
    // A TimbreItem is always added, even holding an empty list.
    if (hasGenerated && !recommendTimbres.isNullOrEmpty()) {
        timbreList.addAll(recommendTimbres)
    }
    viewDataList.add(TimbreItem(timbreList.toList()))

    //角色列表
    val characterListBean = characterListDeferred.await()

    // Characters appear only when the flag is true and the list is non-empty.
    if (characterListBean.first) {
        val characterList = characterListBean.second
        if (!characterList.isNullOrEmpty()) {
            viewDataList.add(CharacterListModel(characterList.toList()))
        }
    }

    // 已登录但登录状态流的值为 false 时，跳过所有引导
    if (MSKUserSession.isLoggedIn()) {
        val serverAuth = MSKUserSession.getLoggedInFlow().value
        // Comparing with false means a null flow value does not skip the guides.
        if (serverAuth == false) {
            MSKUserSession.getUid()
            Objects.toString(MSKUserSession.getLoggedInFlow().value)
            UserGuideManager.skipAllGuides()
        }
    }

    viewDataList.add(TabListModel(listOf(AfflatusTabBean("精选",  -1000L))))
    getHomeDataFlow().value = Repository.success(AfflatusTemplatePageState(viewDataList, true, false))
    it.emit(Unit)

    BlockTracer2.exit(10451)
}

fun RepositoryViewModel.onLoadingStarted() {
    BlockTracer2.enter(10455)
    this.getStateFlow(Unit::class.java).value = Repository.loading()
    BlockTracer2.exit(10455)
}

fun RepositoryViewModel.onLoadSucceeded(result: Any?) {
    BlockTracer2.enter(10459)
    this.getStateFlow(Unit::class.java).value = Repository.success(result)
    BlockTracer2.exit(10459)
}

fun RepositoryViewModel.onLoadFailed(throwable: Throwable) {
    BlockTracer2.enter(10463)
    // The stored message may be null when the throwable has none.
    this.getStateFlow(Unit::class.java).value = Repository.failed(throwable.message)
    BlockTracer2.exit(10463)
}
