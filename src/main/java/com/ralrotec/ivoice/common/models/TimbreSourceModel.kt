/*
 * Turns backend tag groups into timbre source models, converting each group's type through
 * TimbreApplyTypeEnum.fromType and each tag through TimbreCategoryModel.fromTagBean. Afterwards,
 * only READ sources get the tag from createMySelfTag prepended, unless they already hold a tag
 * whose isMySelfTag is true.
 */
package com.ralrotec.ivoice.common.models

import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import fm.lizhi.ralrotec.content.idl.timbre.bean.TagGroupBean
import java.io.Serializable

/**
 * 音色来源模型
 */
data class TimbreSourceModel(
    val type: TimbreApplyTypeEnum,
    val typeName: String?,
    val tagModels: List<TimbreCategoryModel>?
) : Serializable {
    
    companion object {
        /**
         * 从标签分组列表创建音色来源模型列表
         */
        fun fromTagGroups(tagGroups: List<TagGroupBean>?): List<TimbreSourceModel>? {
            // A null input yields null. The outer list is made mutable so that the loop below can
            // replace entries in place.
            val result = tagGroups?.map { tagGroup ->
                TimbreSourceModel(
                    type = TimbreApplyTypeEnum.fromType(tagGroup.type),
                    typeName = tagGroup.typeName,
                    tagModels = tagGroup.tags.map { tagBean ->
                        TimbreCategoryModel.fromTagBean(tagBean)
                    }.toMutableList()
                )
            }?.toMutableList()

            // 在 READ 类型的分组首位补充“我的”标签（若尚不存在）
            result?.let { sources ->
                if (sources.isEmpty()) return@let
                for (i in sources.indices) {
                    val source = sources[i]
                    if (source.type != TimbreApplyTypeEnum.READ) continue
                    val mySelfTag = TimbreCategoryModel.createMySelfTag()
                    // A null tagModels counts as empty, so a READ source with no tags ends up
                    // holding only the self tag.
                    val newTags = (source.tagModels?.toMutableList() ?: mutableListOf())
                    val exists = newTags.any { it.isMySelfTag }
                    if (!exists) {
                        newTags.add(0, mySelfTag)
                        // copy is needed because the fields are val; for example, READ tags [A, B]
                        // become [self, A, B].
                        sources[i] = source.copy(tagModels = newTags)
                    }
                }
            }
            return result
        }
    }
}
