/*
 * Holds the display data for one character as a Serializable data class, built from list-item
 * beans through the companion factories. Every factory path ends in createModel, which turns null
 * bean fields into empty strings, zeros or empty lists and derives characterType from the chosen
 * isOfficial flag. After building, a caller can attach a timbre with withSelectedTimbre, check
 * preview availability with toastIfNotAvailable, or project the model into a CharacterDetailModel
 * for the recommend page.
 */
package com.ralrotec.ivoice.common.models

import android.content.Context
import app.common.ResourceUtils
import fm.lizhi.ralrotec.content.idl.character.bean.CharacterListItemBean
import fm.lizhi.ralrotec.content.idl.character.bean.SimpleTimbreBean
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.ToastUtils
import java.io.Serializable

/**
 * 虚拟角色数据模型
 */
data class CharacterModel(
    /** 角色 ID */
    var id: Long = 0,
    /** 角色名称 */
    var name: String = "",
    /** 角色简介 */
    var signature: String = "",
    /** 角色头像 URL */
    var avatarUrl: String = "",
    /** 角色头像 URL（竖图） */
    var portraitAvatarUrl: String = "",
    /** 试听音频 URL */
    var previewAudioUrl: String = "",
    /** 角色权重 */
    var weight: Int = 0,
    /** 角色创建时间 */
    var createTime: Long = 0,
    /** 角色标签列表 */
    var tags: List<CharacterTagModel> = emptyList(),
    /** 默认音色 */
    var defaultTimbre: CharacterTimbre? = null,
    /** 用户当前选中音色（可能与默认音色不同） */
    var selectedTimbre: CharacterTimbre? = null,
    /** 是否官方角色 */
    var isOfficial: Boolean = false,
    /** 角色类型（OFFICIAL / USER） */
    var characterType: String = "",
    /** report JSON 字符串 */
    var report_json: String? = null,
    /** 是否已收藏 */
    var isFavorite: Boolean = false,
    /** 创建入口标记 */
    var isCreateEnter: Boolean = false,
    /** 克隆音色入口标记 */
    var isCloneEnter: Boolean = false,
) : Serializable {

    /** 获取选中的音色 ID，无选中或 ID 不大于 0 时返回 0 */
    fun selectedTimbreId(): Long = selectedTimbre?.timbreId?.takeIf { it > 0 } ?: 0L

    /** 试听音频为空时提示并返回 true，否则返回 false */
    fun toastIfNotAvailable(context: Context): Boolean {
        // isBlank treats a whitespace-only URL such as "  " as missing.
        // toCharacterDetailModelForRecommend uses the matching isNotBlank check, so a model that
        // triggers this toast also gets an empty timbres list there.
        if (previewAudioUrl.isBlank()) {
            // The message text comes from a string resource resolved through ResourceUtils; the
            // context is passed only to the toast call.
            ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.text_common_charactermodel_toast_001))
            // True means the preview audio is missing and the toast has been shown.
            return true
        }
        // A non-blank URL shows no toast.
        return false
    }

    /** 复制并设置选中音色 */
    fun withSelectedTimbre(timbre: CharacterTimbre?) = copy(selectedTimbre = timbre)

    /**
     * 转换为轻量级 [CharacterDetailModel]（仅含推荐页面需要的字段）
     * previewAudioUrl 非空时作为唯一 preview timbre
     */
    fun toCharacterDetailModelForRecommend(): CharacterDetailModel = CharacterDetailModel(
        id = id,
        name = name,
        avatarUrl = avatarUrl,
        portraitAvatarUrl = portraitAvatarUrl,
        tags = tags,
        timbres = if (previewAudioUrl.isNotBlank()) listOf(
            CharacterDetailsTimbreItemModel(previewAudioUrl = previewAudioUrl)
        ) else emptyList(),
        isOfficial = isOfficial,
        characterType = if (isOfficial) "OFFICIAL" else "USER",
        isFavorite = isFavorite,
        createTime = createTime,
    )

    /**
     * The factories never set selectedTimbre, so it stays null and selectedTimbreId returns 0
     * until withSelectedTimbre supplies a timbre with a positive ID. An explicit isOfficial
     * argument overrides the bean's own flag. For example, bean.isOfficial = true with isOfficial
     * = false gives characterType "USER". A null bean flag with no override gives false, which
     * also yields "USER".
     */
    companion object {
        // This delegates to toCharacterModel with the same arguments, so it returns the same
        // result as from.
        fun fromBean(bean: CharacterListItemBean, isOfficial: Boolean? = null) = toCharacterModel(bean, isOfficial)

        // This is the same delegation as fromBean; both names build identical models.
        fun from(bean: CharacterListItemBean, isOfficial: Boolean? = null) = toCharacterModel(bean, isOfficial)


        /**
         * 从公开列表 item 构造共用模型。
         *
         * @param isOfficial 若传入，优先于 item 自带的 isOfficial。
         */
        fun toCharacterModel(bean: CharacterListItemBean, isOfficial: Boolean? = null) =
            createModel(
                id = bean.characterId ?: 0,
                name = bean.name ?: "",
                signature = (bean.signature ?: "").trim(),
                avatarUrl = bean.avatarUrl ?: "",
                portraitAvatarUrl = bean.portraitAvatarUrl ?: "",
                previewAudioUrl = bean.previewAudioUrl ?: "",
                weight = bean.weight ?: 0,
                createTime = bean.createTime ?: 0,
                tags = bean.tags?.mapNotNull { CharacterTagModel.fromBean(it) } ?: emptyList(),
                defaultTimbre = bean.defaultTimbre,
                isOfficial = isOfficial ?: (bean.isOfficial == true),
                isFavorite = bean.isFavorite == true,
                report_json = bean.reportJson,
            )

        /** 用字段组装 [CharacterModel]，角色类型由 isOfficial 决定 */
        fun createModel(
            id: Long,
            name: String,
            signature: String,
            avatarUrl: String,
            portraitAvatarUrl: String,
            previewAudioUrl: String,
            weight: Int,
            createTime: Long,
            tags: List<CharacterTagModel>,
            defaultTimbre: SimpleTimbreBean?,
            isOfficial: Boolean,
            isFavorite: Boolean,
            report_json: String?,
        ) = CharacterModel(
            id = id,
            name = name,
            signature = signature,
            avatarUrl = avatarUrl,
            portraitAvatarUrl = portraitAvatarUrl,
            previewAudioUrl = previewAudioUrl,
            weight = weight,
            createTime = createTime,
            tags = tags,
            defaultTimbre = CharacterTimbre.fromBean(defaultTimbre),
            isOfficial = isOfficial,
            characterType = if (isOfficial) "OFFICIAL" else "USER",
            isFavorite = isFavorite,
            report_json = report_json,
        )
    }
}
