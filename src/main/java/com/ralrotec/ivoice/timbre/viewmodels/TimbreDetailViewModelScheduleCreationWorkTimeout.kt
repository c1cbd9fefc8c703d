/*
 * Waits out a timeout for a character-creation work, then calls setSubmitTokens with its work id
 * and submit token, logging each stage. ServiceConfig holds separate wait settings for SAY and
 * SING. A null value skips the timeout entirely.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

private suspend fun TimbreDetailViewModel.scheduleCreationWorkTimeout(
    scope: CoroutineScope,
    scene: CharacterCreationScene,
    workId: Long,
    submitToken: Long
) {
    LogUtil.logInfo(
        scope,
        "character detail timeout loading config: scene=$scene, workId=$workId"
    )
    // This when has no else branch, so it compiles only while SAY and SING are the only scenes; a
    // new scene needs its own case here.
    val timeoutSeconds = when (scene) {
        CharacterCreationScene.SAY -> ServiceConfig.getCharacterDetailSayWorkTimeoutSeconds()
        CharacterCreationScene.SING -> ServiceConfig.getCharacterDetailSingWorkTimeoutSeconds()
    }
    LogUtil.logInfo(
        scope,
        "character detail timeout config: scene=$scene, workId=$workId, seconds=$timeoutSeconds"
    )
    if (timeoutSeconds == null) {
        LogUtil.logInfo(scope, "character detail timeout disabled: missing or invalid config")
        return
    }

    LogUtil.logInfo(scope, "character detail timeout waiting: scene=$scene, workId=$workId")
    // Seconds become milliseconds, so 30 becomes 30000. If the calling coroutine is cancelled
    // during the wait, setSubmitTokens is never reached.
    delay(timeoutSeconds * 1_000L)
    LogUtil.logInfo(scope, "character detail timeout fired: scene=$scene, workId=$workId")
    setSubmitTokens(workId, submitToken)
}
