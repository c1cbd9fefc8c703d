package fm.lizhi.ralrotec.vip.idl.grow.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 绑定邀请码返回数据
 */
data class BindUserInviteCodeResponse(
    /**
     * 绑定结果（true 成功，false 失败）
     */
    var bindResult: Boolean?
) : Struct
