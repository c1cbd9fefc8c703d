/*
 * Converts a timbre bean from the content IDL into a serializable UI model, optionally within a
 * parent category. fromBean swaps nullable bean fields for empty or zero defaults. It hands tag
 * conversion and unique-key building to the companion helpers. Selection, clone-entry, status and
 * failure-reason flags are declared in the class body, so the data class's equals, hashCode and
 * copy ignore them.
 */
package com.ralrotec.ivoice.common.models

import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import fm.lizhi.ralrotec.content.idl.timbre.bean.TimbreBean
import fm.lizhi.ralrotec.content.idl.timbre.bean.TimbreTagBean
import java.io.Serializable

data class TimbreModel(
    var id: Long = 0,
    var coverUrl: String = "",
    var synthesisAudioUrl: String = "",
    var synthesisAudioRate: Double = 0.0,
    var name: String = "",
    var succeedTime: String = "",
    var description: String = "",
    var isOfficial: Boolean = false,
    var synthesisAudioDuration: Int = 0,
    val applyType: TimbreApplyTypeEnum? = TimbreApplyTypeEnum.READ,
    val applyTypeName: String? = "",
    val tags: List<TimbreCategoryModel>? = null,
    val uniqueTag: String? = null,
    val type: Int? = null,
    val priceLevel: Int = 0,
) : Serializable {
    companion object {
        /**
         * Same result as fromBean; both names take the same optional parent category.
         */
        fun from(bean: TimbreBean, parentCategory: TimbreCategoryModel? = null): TimbreModel = fromBean(bean, parentCategory)

        fun fromBean(bean: TimbreBean, parentCategory: TimbreCategoryModel? = null): TimbreModel =
            TimbreModel(
                id = bean.id,
                name = bean.name,
                description = bean.description ?: "",
                coverUrl = bean.coverUrl,
                synthesisAudioUrl = bean.synthesisAudioUrl ?: "",
                synthesisAudioRate = bean.synthesisAudioRate ?: 0.0,
                succeedTime = bean.succeedTime ?: "",
                isOfficial = bean.isOfficial,
                applyType = TimbreApplyTypeEnum.fromValue(bean.applyType),
                applyTypeName = bean.applyTypeName,
                tags = convertTags(bean.tags, parentCategory),
                uniqueTag = buildUniqueTag(bean, parentCategory),
                type = bean.type ?: 0,
            )

        // Falls back to the parent category when the bean carries no tags
        fun convertTags(
            tags: List<TimbreTagBean?>?,
            parentCategory: TimbreCategoryModel?
        ): List<TimbreCategoryModel>? {
            val converted = tags?.map { TimbreCategoryModel.fromBean(it) }
            // A null or empty tag list falls back to the parent category, so an untagged bean
            // under category X gets tags [X]; with no parent, null or empty passes through
            // unchanged.
            return if (converted.isNullOrEmpty() && parentCategory != null) {
                listOf(parentCategory)
            } else {
                converted
            }
        }

        /**
         * Builds a key from id and audio URL: bean 7 with URL a.mp3 gives "7-a.mp3" alone, or
         * "3-7-a.mp3" under category 3, so one timbre listed in several categories gets distinct
         * keys.
         */
        fun buildUniqueTag(bean: TimbreBean, parentCategory: TimbreCategoryModel?): String =
            if (parentCategory == null) {
                "${bean.id}-${bean.synthesisAudioUrl}"
            } else {
                "${parentCategory.id}-${bean.id}-${bean.synthesisAudioUrl}"
            }
    }

    /**
     * 标记是否从克隆页面进入
     */
    var isCloneTimbreEnter: Boolean = false

    var isSelected: Boolean = false

    // 音色状态
    var status: Int = 0

    var failReason: String = ""
}
