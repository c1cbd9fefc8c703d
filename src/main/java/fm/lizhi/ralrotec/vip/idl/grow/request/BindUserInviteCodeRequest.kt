package fm.lizhi.ralrotec.vip.idl.grow.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 绑定用户邀请码
 */
data class BindUserInviteCodeRequest(
    /**
     * 邀请码
     */
    var inviteCode: String
) : Struct
