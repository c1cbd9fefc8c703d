package fm.lizhi.ralrotec.vip.idl.grow.response

import com.zentezo.quasafen.lthrift.Struct

import fm.lizhi.ralrotec.vip.idl.grow.bean.InviteRewardBean

/**
 * 获取克隆时间奖励记录响应
 */
data class GetUserCloneTimeRewardRecordResponse(
    /**
     * 奖励列表
     */
    var rewardList: List<InviteRewardBean>?
) : Struct
