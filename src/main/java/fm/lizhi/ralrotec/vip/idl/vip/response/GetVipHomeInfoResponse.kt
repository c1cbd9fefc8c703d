/*
 * Wraps exactly one non-null VipHomeInfoBean as a Struct response.
 */
package fm.lizhi.ralrotec.vip.idl.vip.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.vip.idl.vip.bean.VipHomeInfoBean

data class GetVipHomeInfoResponse(
    @JvmField var vipHomeInfo: VipHomeInfoBean
) : Struct
