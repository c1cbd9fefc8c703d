/*
 * Fetches subtitle effect templates for the view model's scene and maps them into
 * TemplateCreateItem entries. It then updates the view model's list, selection and loading flag,
 * and emits the result to the collector. Errors are caught and emitted as a failed Result instead
 * of being thrown.
 */
package com.ralrotec.ivoice.works.viewmodel

import fm.lizhi.ralrotec.content.idl.subtitleeffect.request.ListSubtitleEffectTemplatesRequest
import fm.lizhi.ralrotec.content.idl.subtitleeffect.response.ListSubtitleEffectTemplatesResponse
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import copywriting.TemplateCreateItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * 拉取字幕特效模板，更新列表与选中项后发射请求结果
 */
suspend fun FlowCollector<Result<ListSubtitleEffectTemplatesResponse>>.loadTemplates(viewModel: GenerateTemplateViewModel) {
    // runCatching wraps both the network call and unwrapData, so a failure in either step ends up
    // in the failure branch.
    val loadResult = runCatching {
        val response = viewModel.subtitleEffectClient.listTemplates(
            ListSubtitleEffectTemplatesRequest(viewModel.scene.applyType)
        )
        IdlRequestConfig.unwrapData(response)
    }
    
    if (loadResult.isSuccess) {
        // Null templates become an empty list, and null string fields become "".
        val planList = (loadResult.getOrThrow().templates ?: emptyList()).map { bean ->
            TemplateCreateItem(
                id = bean.id,
                name = bean.templateName ?: "",
                coverUrl = bean.coverUrl ?: "",
                previewVideoUrl = bean.previewVideoUrl ?: "",
                effectParams = bean.effectParams ?: "",
                applyType = bean.applyType ?: ""
            )
        }
        viewModel.loadingState.value = false
        viewModel.planList.value = planList
        // 当前选中项不在新列表中时，改选第一项
        if (planList.none { it.id == viewModel.selectedPlanId.value }) {
            // For example, if selected id 5 gets new ids [7, 9], it picks 7; an empty list resets
            // the selection to 0L.
            viewModel.selectedPlanId.value = planList.firstOrNull()?.id ?: 0L
        }
    } else {
        // On failure the list and selection are cleared, so templates from an earlier load are not
        // left showing.
        viewModel.planList.value = emptyList()
        viewModel.selectedPlanId.value = 0L
        viewModel.loadingState.value = true
    }
    
    // The result is emitted after the state updates, so collectors already see the new list and
    // selection.
    this@loadTemplates.emit(loadResult)
}
