package app.timbre.state

import com.ralrotec.ivoice.timbre.model.CharacterCreationSceneConfig

/**
 * 人设创作配置
 * @param currentVipLevel  当前VIP等级
 * @param sceneConfigs 场景列表
 * @param totalPoints 总点数
 * @param quotaResetTime 额度重置时间
 * @param previewNonMemberDailyFreeQuota 非会员每日免费预览额度
 * @param previewMemberMaxDailyFreeQuota 会员最大每日免费预览额度
 */
data class CharacterCreationConfig(
    val currentVipLevel: Int,
    val sceneConfigs: List<CharacterCreationSceneConfig>,
    val totalPoints: Int,
    val quotaResetTime: Long,
    val previewNonMemberDailyFreeQuota: Int,
    val previewMemberMaxDailyFreeQuota: Int
)
