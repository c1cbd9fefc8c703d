/*
 * Request struct naming a user by Long id, an Int value with its unit string, and a nullable
 * remark.
 */
package fm.lizhi.ralrotec.vip.idl.clone.request

import com.zentezo.quasafen.lthrift.Struct

data class SendSupplementPacketRequest(
    @JvmField var userId: Long,
    @JvmField var packetValue: Int,
    @JvmField var valueUnit: String,
    @JvmField var remark: String?,
) : Struct
