/*
 * Computes the points-cost display for the sing page from the pricing config and the current
 * selections, in two variants. One picks a task cost from the apply type and adds the selected
 * character's item cost, listing only the parts that are present. The other adds a character item
 * cost to a scaled cost and always lists both parts. Missing pricing yields the dash state.
 */
package com.ralrotec.ivoice.works.viewmodel

import app.common.ResourceUtils
import app.home.CreationCharacterInfoSelection
import character.PricingConfig
import com.ralrotec.ivoice.common.business.membership.PointsCostDetail
import com.ralrotec.ivoice.common.business.membership.PointsCostUiState
import com.ralrotec.ivoice.common.business.membership.PointsPricingCalculator
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.works.R
import copywriting.SongBean
import viewmodel.Repository2

/**
 * 组装唱歌页积分展示状态。
 */
internal suspend fun combinePointsCost(
    config: PricingConfig?,
    songState: Repository2<SongBean?>,
    selectionState: Repository2<CreationCharacterInfoSelection?>,
    songApplyType: SongApplyTypeEnum,
): PointsCostUiState {
    val song = songState.data
    val selection = selectionState.data
    // The loaded song's own apply type wins, and the passed-in type is used only while no song is
    // loaded.
    val applyType = song?.applyType ?: songApplyType
    val pricingCode = when (applyType) {
        SongApplyTypeEnum.DUBBING -> "VOICE_CHANGE"
        SongApplyTypeEnum.MUSIC -> "COVER_SONG"
    }
    // Without a pricing entry for this task, no partial figures are shown, only the dash state.
    if (!PointsPricingCalculator.hasPricingCode(config, pricingCode)) {
        return PointsPricingCalculator.buildDashUiState()
    }

    // With no selection, level 0 is computed here, but the character cost below stays 0.
    val priceLevel = selection?.let { CreationCharacterHelper.getPriceLevel(it) } ?: 0
    val characterCost = if (selection != null) {
        when (applyType) {
            SongApplyTypeEnum.DUBBING -> PointsPricingCalculator.getItemCost(config, priceLevel)
            SongApplyTypeEnum.MUSIC -> PointsPricingCalculator.getItemCost(config, priceLevel)
        }
    } else {
        0
    }
    val taskCost = if (song != null) {
        when (applyType) {
            SongApplyTypeEnum.DUBBING -> PointsPricingCalculator.getVoiceChangeCost(config)
            SongApplyTypeEnum.MUSIC -> PointsPricingCalculator.getCoverSongCost(config)
        }
    } else {
        0
    }
    val details = mutableListOf<PointsCostDetail>()
    // Detail lines follow what is present: a selection adds the item line and a song adds the task
    // line, so with neither the list is empty.
    if (selection != null) {
        details.add(
            PointsCostDetail(
                label = PointsPricingCalculator.getItemNoteText(config, priceLevel),
                value = PointsPricingCalculator.formatItemPoints(config, priceLevel),
            ),
        )
    }
    if (song != null) {
        details.add(
            PointsCostDetail(
                label = ResourceUtils.getString(R.string.text_works_popup_generate_voice_detail_text_003),
                value = PointsPricingCalculator.formatPoints(taskCost),
            ),
        )
    }
    // Example: an item cost of 10 and a task cost of 20 give a total formatted from 30, and with
    // no song the total is just 10.
    return PointsCostUiState(
        totalText = PointsPricingCalculator.formatPoints(characterCost + taskCost),
        details = details,
    )
}

/**
 * 将缩放后的点数与当前选中角色的定价结合，构建最终的消耗展示状态
 */
internal fun combinePointsCost(
    pricingConfig: PricingConfig?,
    characterRepository: Repository2<*>,
    scaledCost: Int,
): PointsCostUiState {
    // A null config, or a scaled cost the calculator returns as null, ends in the dash state.
    val effectiveScaled = PointsPricingCalculator.getScaledCost(pricingConfig, scaledCost)
    if (pricingConfig == null || effectiveScaled == null) {
        return PointsPricingCalculator.buildDashUiState()
    }
    // The repository's data must be null or a selection, or the cast throws.
    val characterSelection = characterRepository.data as CreationCharacterInfoSelection?
    val priceLevel = characterSelection?.let { CreationCharacterHelper.getPriceLevel(it) } ?: 0
    // Unlike the other overload, a missing selection still adds the level-0 item cost and its
    // detail line.
    val total = PointsPricingCalculator.formatPoints(
        effectiveScaled + PointsPricingCalculator.getItemCost(pricingConfig, priceLevel),
    )
    // There are always two entries: the item line first, then the task line showing the scaled
    // cost alone.
    val details = listOf(
        PointsCostDetail(
            PointsPricingCalculator.getItemNoteText(pricingConfig, priceLevel),
            PointsPricingCalculator.formatItemPoints(pricingConfig, priceLevel),
        ),
        PointsCostDetail(
            ResourceUtils.getString4(R.string.text_works_popup_generate_voice_detail_text_003),
            PointsPricingCalculator.formatPoints(effectiveScaled),
        ),
    )
    return PointsCostUiState(total, details)
}
