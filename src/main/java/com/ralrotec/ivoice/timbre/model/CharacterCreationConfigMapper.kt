/*
 * Converts the server's creation config response into CharacterCreationConfig and reads per-scene
 * values back out of it. Scenes are looked up with firstOrNull, so if a scene appears twice, only
 * its first entry is used.
 */
package com.ralrotec.ivoice.timbre.model

import fm.lizhi.ralrotec.content.idl.character.response.CharacterTimbreCreationConfigResponse
import app.timbre.state.CharacterCreationConfig

/**
 * 查找预览场景配置，并附带预览相关的每日免费次数
 */
fun CharacterCreationConfig?.getPreviewSceneConfig(): CharacterCreationSceneConfig.PreviewSceneConfig? {
    val config = this ?: return null
    val preview = config.sceneConfigs.firstOrNull {
        it.scene == CharacterCreationConfigScene.PREVIEW
    } ?: return null
    // Combines the preview scene's own price and quota with the two top-level preview free quotas.
    return CharacterCreationSceneConfig.PreviewSceneConfig(
        scene = preview.scene,
        pointsPerUse = preview.pointsPerUse,
        dailyQuota = preview.dailyQuota,
        previewNonMemberDailyFreeQuota = config.previewNonMemberDailyFreeQuota,
        previewMemberMaxDailyFreeQuota = config.previewMemberMaxDailyFreeQuota,
    )
}

fun CharacterCreationConfig?.getPointsPerUseForScene(scene: CharacterCreationConfigScene): Int? {
    // Returns null for a null config, an absent scene or a non-positive price, so 0 points reads
    // the same as no entry.
    return this?.sceneConfigs?.firstOrNull { it.scene == scene }
        ?.pointsPerUse
        ?.takeIf { it > 0 }
}

fun CharacterTimbreCreationConfigResponse.toCreationConfig(): CharacterCreationConfig {
    // Entries whose scene value fromValue does not recognize are dropped. A missing dailyQuota or
    // missing preview quotas become zeros.
    return CharacterCreationConfig(
        currentVipLevel = currentVipLevel,
        sceneConfigs = sceneConfigs.mapNotNull { sceneConfig ->
            val scene = CharacterCreationConfigScene.fromValue(sceneConfig.scene)
                ?: return@mapNotNull null
            CharacterCreationSceneConfig(
                scene = scene,
                pointsPerUse = sceneConfig.pointsPerUse,
                dailyQuota = CharacterCreationDailyQuota(
                    dailyFreeQuota = sceneConfig.dailyQuota?.dailyFreeQuota ?: 0,
                    usedFreeQuota = sceneConfig.dailyQuota?.usedFreeQuota ?: 0,
                    remainingFreeQuota = sceneConfig.dailyQuota?.remainingFreeQuota ?: 0,
                ),
            )
        },
        totalPoints = totalPoints,
        quotaResetTime = quotaResetTime,
        previewNonMemberDailyFreeQuota = previewNonMemberDailyFreeQuota ?: 0,
        previewMemberMaxDailyFreeQuota = previewMemberMaxDailyFreeQuota ?: 0,
    )
}
