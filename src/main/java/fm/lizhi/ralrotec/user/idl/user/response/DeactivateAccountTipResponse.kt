/*
 * Wraps one nullable tip string, exposed as a mutable public field.
 */
package fm.lizhi.ralrotec.user.idl.user.response

import com.zentezo.quasafen.lthrift.Struct

data class DeactivateAccountTipResponse(
    @JvmField var deactivateTip: String?
): Struct
