/*
 * Builds the home screen item list inside one cold flow. Config, total duration, the user's
 * created timbres and the top characters are gathered through async jobs in the given scope. The
 * list is then assembled in a fixed order: header, optional banner, function entry, timbre
 * section, optional character list and a fixed recommended tab. The finished list is written to
 * homeDataFlow as a success page state, and the flow then emits a single Unit.
 */
package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.UserGuideManager
import app.character.CharacterListModel
import app.character.FuncEnterItem
import app.character.HeaderItem
import app.character.MainBannerModel
import app.character.TabListModel
import app.character.TimbreItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import viewmodel.Repository
import java.util.Objects

/**
 * Nothing runs until the returned flow is collected, and each async job is started in the passed
 * scope rather than in the collector's own coroutine.
 */
fun loadDataCollect(model: HomeFragmentViewModel, scope: CoroutineScope) =
    kotlinx.coroutines.flow.flow propsl@{
        with(scope) c@{
            val list = arrayListOf<Any>()
            // The config is awaited at once, so the later jobs start only after it returns; its
            // result feeds the banner lookup below.
            val params = async {
                return@async configJob()
            }.await()
            // Duration and the timbre check then run at the same time.
            val deferred = async {
                totalDurationJob(model)
            }

            // 判断用户是否已创建声音
            val checkJob = async {
                checkIfGeneratedTimbreJob(model)
            }
            // Awaiting the check here holds back the top-characters job until the check finishes;
            // when it is false, the data manager gets an empty success, no fetch runs and
            // charactersJob stays null.
            val charactersJob = if (checkJob.await()) {
                // 如果创建过发音人则获取这个发引人
                async {
                    return@async fetchTimbreCharacters(model)
                }
            } else {
                // 否则显示默认列表
                model.userCharactersDataManager.setCallback(
                    Repository
                        .success(emptyList<Any>())
                )
                null
            }

            // Started only after the check resolves, so it overlaps the duration wait and any
            // timbre fetch.
            val async3 = async { getTopCharactersJob(model) }
            list.add(HeaderItem(totalDuration = deferred.await()))
            //广告位
            val bannerList = ServiceConfig.getBannerList(params)
            // The banner row is added only when the config yields at least one banner.
            if (bannerList.isNotEmpty()) {
                list.add(MainBannerModel(list = bannerList))
            }
            // 功能区
            list.add(FuncEnterItem())

            // 创建的声音
            val userTimbreCharactersAllPages = charactersJob?.await()
            var timbreList: List<Any>? = null

            // Only the second element of the fetched pair is used, cast to a list; a null job
            // leaves timbreList null.
            if (userTimbreCharactersAllPages != null) {
                timbreList = userTimbreCharactersAllPages.second as List<Any>?
            }

            val list2 = arrayListOf<Any>()
            // 判断用户有没有创建声音
            if (checkJob.await() && !timbreList.isNullOrEmpty()) {
                list2.addAll(timbreList)
            }
            list.add(TimbreItem(TimbreList = list2.toMutableList()))
            // 角色列表
            val result = async3.await()
            // The character list appears only when the flag is true and the list has items; for
            // example, (true, emptyList) adds nothing.
            if (result.first as Boolean) {
                if (!result.second.isNullOrEmpty()) {
                    list.add(
                        CharacterListModel(
                            (result.second ?: emptyList()).toMutableList()
                        )
                    )
                }
            }
            if (MSKUserSession.isLoggedIn()) {
                if (MSKUserSession.loggedInFlow.value == false) {
                    MSKUserSession.uid
                    Objects.toString(
                        MSKUserSession.loggedInFlow.value
                    )
                    UserGuideManager.skipAllGuides()
                }
            }

            // 推荐tab
            list.add(TabListModel(tabList = arrayListOf((AfflatusTabBean(id = -1000L, title = "精选")))))
            // This first page always reports hasNextPage as true and isLoadMoreSuccess as false.
            model.homeDataFlow.value =
                Repository
                    .success(
                        AfflatusTemplatePageState(
                            items = list,
                            hasNextPage = true,
                            isLoadMoreSuccess = false,
                        )
                    )
            // The single Unit tells the collector that the state is published; the list itself
            // travels through homeDataFlow.
            emit(Unit)
            return@c
        }
    }

suspend fun totalDurationJob(model: HomeFragmentViewModel): Long {

    TODO()
}

suspend fun checkIfGeneratedTimbreJob(model: HomeFragmentViewModel): Boolean {
    TODO()
}

suspend fun getTopCharactersJob(model: HomeFragmentViewModel): Pair<Boolean, List<Any>?> {
    TODO()
}


suspend fun configJob(): HashMap<String, Any> {
    TODO()
}
