package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * 每日免费额度统计。
 */
data class CharacterTimbreDailyQuotaBean(
    @JvmField var dailyFreeQuota: Int,
    @JvmField var usedFreeQuota: Int,
    @JvmField var remainingFreeQuota: Int
) : Struct
