/*
 * Timbre creation settings: the VIP level, per-scene configs, total points and quota reset time
 * are required, while both preview daily free-quota fields may be null.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

import fm.lizhi.ralrotec.content.idl.character.bean.CharacterTimbreCreationSceneConfigBean

data class CharacterTimbreCreationConfigResponse(
    var currentVipLevel: Int,
    var sceneConfigs: List<CharacterTimbreCreationSceneConfigBean>,
    var totalPoints: Int,
    var quotaResetTime: Long,
    var previewNonMemberDailyFreeQuota: Int?,
    var previewMemberMaxDailyFreeQuota: Int?
) : Struct
