package fm.lizhi.ralrotec.vip.idl.grow.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 获取当前用户的邀请码响应
 */
data class GetUserInviteCodeResponse(
    /**
     * 邀请码
     */
    var inviteCode: String?
) : Struct
