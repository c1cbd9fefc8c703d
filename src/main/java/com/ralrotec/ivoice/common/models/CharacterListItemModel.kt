package com.ralrotec.ivoice.common.models

import fm.lizhi.ralrotec.content.idl.character.bean.CharacterListItemBean

/**
 * 角色列表元素的业务模型
 */
data class CharacterListItemModel(
    /** 角色id */
    var characterId: Long,
    /** 角色名称 */
    var name: String,
    /** 角色简介 */
    var signature: String,
    /** 角色头像 */
    var avatarUrl: String,
    /** 角色竖版头像 */
    var portraitAvatarUrl: String,
    /** 角色默认朗读音色试听地址 */
    var previewAudioUrl: String,
    var weight: Int,
    var createTime: Long,
    /** 角色标签列表，会过滤无效数据 */
    var tags: List<CharacterTagModel>,
    /** 角色默认朗读音色信息 */
    var defaultTimbre: CharacterTimbre?,
    /** true: 官方角色 */
    var isOfficial: Boolean,
    var isFavorite: Boolean,
    /** 埋点上报信息 */
    val report_json: String?
) {
    /** The report info under the name the home page's groups read it by. */
    val reportJson: String?
        get() = report_json

    companion object {
        /** The call form of [toCharacterModel] that takes the item as an argument. */
        @JvmName("toCharacterModelOf")
        fun toCharacterModel(item: CharacterListItemModel): CharacterModel = item.toCharacterModel()

        fun toCharacterListItemModel(itemBean: CharacterListItemBean): CharacterListItemModel {
            // Tag beans that fail to convert become CharacterTagModel(). The id filter below drops
            // every tag whose id is 0.
            val tags: List<CharacterTagModel> =
                itemBean.tags?.map { CharacterTagModel.fromBean(it) ?: CharacterTagModel() } ?: emptyList()
            // Missing fields default to "", 0 or false, so characterId is 0 when absent.
            // report_json stays nullable.
            return CharacterListItemModel(
                characterId = itemBean.characterId ?: 0L,
                name = itemBean.name ?: "",
                avatarUrl = itemBean.avatarUrl ?: "",
                portraitAvatarUrl = itemBean.portraitAvatarUrl ?: "",
                previewAudioUrl = itemBean.previewAudioUrl ?: "",
                weight = itemBean.weight ?: 0,
                createTime = itemBean.createTime ?: 0L,
                tags = tags.filter { it.id != 0L },
                defaultTimbre = CharacterTimbre.fromSimpleBean(itemBean.defaultTimbre),
                isFavorite = itemBean.isFavorite ?: false,
                isOfficial = itemBean.isOfficial ?: false,
                signature = itemBean.signature ?: "",
                report_json = itemBean.reportJson
            )
        }

        /**
         * This is declared inside the companion, so it is callable only where the companion's
         * members are in scope. defaultTimbre maps to defaultTimbre.
         */
        fun CharacterListItemModel.toCharacterModel(): CharacterModel {
            return CharacterModel(
                id = characterId,
                name = name,
                signature = signature,
                avatarUrl = avatarUrl,
                portraitAvatarUrl = portraitAvatarUrl,
                previewAudioUrl = previewAudioUrl,
                weight = weight,
                createTime = createTime,
                tags = tags,
                defaultTimbre = defaultTimbre,
                isOfficial = isOfficial,
                report_json = report_json,
                isFavorite = isFavorite
            )
        }
    }
}
