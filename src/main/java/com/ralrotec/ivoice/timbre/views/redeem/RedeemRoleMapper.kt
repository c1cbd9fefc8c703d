/*
 * Maps a redeemed character bean into the success payload, or null when the id is not positive or
 * the trimmed name is blank. Names, avatar URL, tags and signature are trimmed, and blank tags are
 * dropped. Each timbre becomes a voice row whose subtitle is its creation date, formatted through
 * one lazily built date format.
 */
package com.ralrotec.ivoice.timbre.views.redeem

import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterTagModel
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.views.dialog.RedeemSuccessDialogUiModel
import com.ralrotec.ivoice.timbre.views.dialog.RedeemSuccessVoiceUiModel

import fm.lizhi.ralrotec.content.idl.redemption.bean.RedeemCharacterBean
import fm.lizhi.ralrotec.content.idl.redemption.bean.RedeemTimbreBean

import app.common.ResourceUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.LazyThreadSafetyMode

internal fun RedeemCharacterBean.toRedeemRolePayload(): RedeemRoleSuccessPayload? {
    val name = characterName.trim()
    if (characterId <= 0 || name.isEmpty()) return null
    val tagNames = tags.orEmpty().map { it.trim() }.filter { it.isNotEmpty() }
    val voiceModels = timbres.map { it.toVoiceUiModel() }
    // isMultiTone is true only with two or more timbres. The dialog gets the @-prefixed signature,
    // while the detail model keeps the bare trimmed one.
    return RedeemRoleSuccessPayload(
        dialogModel = RedeemSuccessDialogUiModel(
            isMultiTone = voiceModels.size > 1,
            avatarUrl = avatarUrl.trim(),
            signature = formatSignature(),
            roleName = name,
            tags = ArrayList(tagNames),
            voices = ArrayList(voiceModels),
        ),
        characterDetail = CharacterDetailModel(
            id = characterId,
            name = name,
            avatarUrl = avatarUrl.trim(),
            tags = tagNames.map { CharacterTagModel(name = it) },
            isRedeemedCharacter = true,
            signature = signature.orEmpty().trim(),
        ),
    )
}

internal fun RedeemCharacterBean.formatSignature(): String {
    val cleanSignature = signature.orEmpty().trim()
    return if (cleanSignature.isEmpty()) "" else "@$cleanSignature"
}

internal fun RedeemTimbreBean.toVoiceUiModel(): RedeemSuccessVoiceUiModel {
    return RedeemSuccessVoiceUiModel(
        timbreId = timbreId,
        name = timbreName.trim().ifEmpty {
            // A blank timbre name falls back to a string resource.
            ResourceUtils.getString4(com.ralrotec.ivoice.timbre.R.string.text_timbre_redeemrolemodels_text_001)
        },
        subtitle = createTime.formatCreateTime(),
        sampleUrl = sampleUrl.trim(),
    )
}

/**
 * Built on first use and then reused by every formatCreateTime call.
 */
internal val dateFormatLazy = lazy(LazyThreadSafetyMode.NONE) { createDateFormat() }

internal val dateFormat: java.text.SimpleDateFormat
    get() = dateFormatLazy.value

internal fun createDateFormat(): java.text.SimpleDateFormat {
    // Month and day are written without leading zeros.
    return SimpleDateFormat("yyyy年M月d号", Locale.CHINA)
}

internal fun Long?.formatCreateTime(): String {
    val value = this ?: return ""
    // Null, zero or negative times give an empty string.
    if (value <= 0) return ""
    // For example, 1,700,000,000 is below the threshold, so it becomes 1,700,000,000,000
    // milliseconds, while a value already that large is used as is. Any exception during
    // formatting or resource lookup gives an empty string.
    return runCatching {
        // Values below this threshold are taken as seconds rather than milliseconds.
        val millis = if (value < 100_000_000_000L) value * 1000 else value
        ResourceUtils.getString4(com.ralrotec.ivoice.timbre.R.string.text_timbre_charactercategoryitemdelegate_text_001, dateFormat.format(Date(millis)))
    }.getOrDefault("")
}
