package fm.lizhi.ralrotec.content.idl.afflatus.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * Afflatus 模板 Bean
 */
data class AfflatusTemplateBean(
    @JvmField var weight: Int,  // 权重
    @JvmField var id: Long,  // ID
    @JvmField var templateName: String,  // 模板名称
    @JvmField var videoUrl: String,  // 视频URL
    @JvmField var coverUrl: String,  // 封面URL
    @JvmField var officialTimbreId: Long,  // 官方音色ID
    @JvmField var description: String?,  // 描述
    @JvmField var tags: List<AfflatusTagBean>,  // 标签列表
    @JvmField var officialTimbreName: String,  // 官方音色名称
    @JvmField var collectNum: Int,  // 收藏数
    @JvmField var collected: Boolean,  // 是否已收藏
    @JvmField var useNum: Int,  // 使用数
    @JvmField var officialTimbreCoverUrl: String,  // 官方音色封面URL
    @JvmField var duration: Int,  // 时长
    @JvmField var applyType: String,  // 应用类型
    @JvmField var priceLevel: Int?,  // 价格级别
    @JvmField var characterId: Long?,  // 角色ID
    @JvmField var characterType: String?  // 角色类型
) : Struct
