package fm.lizhi.ralrotec.vip.idl.grow.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 获取绑定被邀请人的邀请码响应
 */
data class GetInviteeCodeResponse(
    /**
     * 邀请码
     */
    var invitationCode: String
) : Struct
