package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * 角色音色创建场景配置（每日免费额度与每次消耗）。
 */
data class CharacterTimbreCreationSceneConfigBean(
    @JvmField var scene: String,
    @JvmField var pointsPerUse: Int,
    @JvmField var dailyQuota: CharacterTimbreDailyQuotaBean?
) : Struct
