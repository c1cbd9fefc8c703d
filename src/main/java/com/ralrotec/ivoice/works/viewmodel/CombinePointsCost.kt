/*
 * Builds the points-cost summary for generating a template. It picks a pricing code from the scene
 * and gives up early when the config lacks that code. Otherwise it adds an item cost, taken from
 * the selected timbre's price level, to an effect cost that depends on the scene. Each part
 * becomes a detail row only when it is present, and the total is their sum formatted by
 * PointsPricingCalculator.
 */
package com.ralrotec.ivoice.works.viewmodel

import character.PricingConfig
import com.ralrotec.ivoice.common.business.membership.PointsCostDetail
import com.ralrotec.ivoice.common.business.membership.PointsCostUiState
import com.ralrotec.ivoice.common.business.membership.PointsPricingCalculator
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.model.SubtitleEffectScene
import app.common.ResourceUtils
import invite.InviteRecord
import viewmodel.Repository2

/**
 * 根据计价配置、所选方案、音色和配音计算积分消耗
 */
suspend fun GenerateTemplateViewModel.combinePointsCost(
    config: PricingConfig?,
    planResult: Repository2<*>,
    timbreResult: Repository2<*>,
    voiceId: String
): PointsCostUiState {
    // Music-cover scenes are priced under the cover-song code, and every other scene uses the TTS
    // code.
    val pricingProductCode = if (scene == SubtitleEffectScene.MUSIC_COVER) {
        "EFFECT_COVER_SONG"
    } else {
        "EFFECT_TTS"
    }
    
    // Without a matching pricing code no costs are computed, so the calculator's dash state is
    // returned and none of the steps below run.
    if (!PointsPricingCalculator.hasPricingCode(config, pricingProductCode)) {
        return PointsPricingCalculator.buildDashUiState()
    }
    
    val (itemLabelText, itemPointsText, itemPoint) = if (timbreResult.data != null) {
        // The cast requires the timbre data to be an InviteRecord; any other type throws
        // ClassCastException here.
        val invite = timbreResult.data as InviteRecord
        val priceLevel = CreationCharacterHelper.getPriceLevel(invite)
        Triple(
            PointsPricingCalculator.getItemNoteText(config, priceLevel),
            PointsPricingCalculator.formatItemPoints(config, priceLevel),
            PointsPricingCalculator.getItemCost(config, priceLevel)
        )
    } else {
        // With no timbre selected the texts are empty and the item points are 0, so the total
        // comes only from the effect cost.
        Triple("", "", 0)
    }
    
    // Cover songs charge the effect only when a plan is selected, while other scenes need a
    // non-blank voiceId; for example, a TTS scene with voiceId " " gives 0.
    val effectPoint = if (scene == SubtitleEffectScene.MUSIC_COVER) {
        if (planResult.data != null) PointsPricingCalculator.getEffectCoverSongCost(config) else 0
    } else {
        if (voiceId.isNotBlank()) PointsPricingCalculator.getEffectTtsCost(config) else 0
    }
    
    val effectLabel = ResourceUtils.getString(R.string.text_works_popup_generate_voice_detail_text_003)
    val details = buildList<PointsCostDetail> {
        if (timbreResult.data != null) {
            add(PointsCostDetail(itemLabelText, itemPointsText))
        }
        // A zero effect adds no row; for example, an item of 10 points with effect 0 gives one row
        // and a total formatted from 10.
        if (effectPoint > 0) {
            add(PointsCostDetail(effectLabel, PointsPricingCalculator.formatPoints(effectPoint)))
        }
    }
    
    return PointsCostUiState(
        totalPoints = PointsPricingCalculator.formatPoints(itemPoint + effectPoint),
        details = details
    )
}
