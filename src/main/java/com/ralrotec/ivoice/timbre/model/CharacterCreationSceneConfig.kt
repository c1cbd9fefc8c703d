/*
 * Holds one scene's price per use and its daily quota. The preview subclass adds the non-member
 * and member free quotas, and its totalCount reads the base quota's dailyFreeQuota.
 */
package com.ralrotec.ivoice.timbre.model

import java.io.Serializable

/**
 * 场景配置
 */
open class CharacterCreationSceneConfig(
    val scene: CharacterCreationConfigScene,
    val pointsPerUse: Int,
    val dailyQuota: CharacterCreationDailyQuota,
) : Serializable {
    class PreviewSceneConfig(
        scene: CharacterCreationConfigScene,
        pointsPerUse: Int,
        dailyQuota: CharacterCreationDailyQuota,
        val previewNonMemberDailyFreeQuota: Int,
        val previewMemberMaxDailyFreeQuota: Int,
    ) : CharacterCreationSceneConfig(scene, pointsPerUse, dailyQuota) {

        /**
         * 试听的每日免费总次数
         */
        val totalCount get() = dailyQuota.dailyFreeQuota
    }
}
