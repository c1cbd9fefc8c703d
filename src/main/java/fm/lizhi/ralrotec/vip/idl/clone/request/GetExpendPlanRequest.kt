/*
 * Holds one Int seconds count as an lthrift Struct request.
 */
package fm.lizhi.ralrotec.vip.idl.clone.request

import com.zentezo.quasafen.lthrift.Struct

data class GetExpendPlanRequest(
    @JvmField var expendSeconds: Int,
) : Struct
