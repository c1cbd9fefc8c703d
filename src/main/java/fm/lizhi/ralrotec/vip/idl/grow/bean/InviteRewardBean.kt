package fm.lizhi.ralrotec.vip.idl.grow.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * 邀请奖励
 */
data class InviteRewardBean(
    /**
     * 奖励分钟数
     */
    var rewardMinutes: String?,
    /**
     * 描述
     */
    var describe: String,
    /**
     * 发放时间
     */
    var rewardTime: String
) : Struct
