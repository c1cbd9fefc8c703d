/*
 * Holds a template record in its raw shape, with nullable counts, a raw apply-type string and
 * plain tag names, and turns it into an AfflatusTemplateModel with defaults filled in. The
 * companion's toModel is a plain function that forwards to the toTemplateModel extension, so
 * callers need not bring the extension into scope.
 */
package com.ralrotec.ivoice.common.models

import androidx.annotation.Keep
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import kotlin.random.Random

/**
 * 氛围音模版
 *
 * 这个是对字段进行一些预处理，有很多数据是需要计算后得到的
 */
@Keep
data class AfflatusTemplateModelForScheme(
    val id: Long,
    val templateName : String,//模板名字
    val videoUrl : String,//视频地址
    val coverUrl : String?,//封面地址，即预览图
    val description : String?,//描述
    val officialTimbreId : Long,//音色id
    val officialTimbreName : String?,//音色名字
    val officialTimbreCoverUrl : String?,//音色封面头像
    val priceLevel : Int? = null,//永久播放消耗平台币
    val characterId: Long? = null,
    val characterType: String? = null,
    val useNum : Int?,//使用总量
    val collected : Int?,//是否已收藏
    val collectNum : Int?,//收藏数量
    val duration : Int?,//时长
    val applyType : String?,//应用类型
    val tags : List<String>?,//动态标签
    val weight: Int?
) {

    companion object {
        /**
         * Used where a function reference or a non-extension call is wanted.
         */
        fun toModel(model: AfflatusTemplateModelForScheme): AfflatusTemplateModel = model.toTemplateModel()


        fun AfflatusTemplateModelForScheme.toTemplateModel() : AfflatusTemplateModel {
            // Null counts, duration and price become 0, and collected is true only for exactly 1
            // (null or 2 give false). A characterId of 0 or below and a blank characterType both
            // become null. Tag ids come from Random, so the same tag name gets a different id on
            // each conversion.
            return  AfflatusTemplateModel(
                id = this.id,
                templateName = this.templateName,
                videoUrl = this.videoUrl,
                coverUrl = this.coverUrl,
                officialTimbreId = this.officialTimbreId,
                officialTimbreName = this.officialTimbreName,
                officialTimbreCoverUrl = this.officialTimbreCoverUrl,
                officialTimbrePriceLevel = this.priceLevel ?: 0,
                characterId = this.characterId?.takeIf { it > 0 },
                characterType = this.characterType?.takeIf { it.isNotBlank() },
                collectNum = this.collectNum ?: 0,
                collected = (this.collected ?: 0) == 1,
                useNum = this.useNum ?: 0,
                description = this.description,
                duration = this.duration ?: 0,
                applyType = SongApplyTypeEnum.fromValue(this.applyType),
                tags = this.tags?.map { AfflatusTabBean(id = -Random.nextLong(), typeName = it) }
                    ?: emptyList()
            )
        }

    }
}
