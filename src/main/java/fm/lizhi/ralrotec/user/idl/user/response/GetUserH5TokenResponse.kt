/*
 * Returns one nullable token string as a mutable public field.
 */
package fm.lizhi.ralrotec.user.idl.user.response

import com.zentezo.quasafen.lthrift.Struct

data class GetUserH5TokenResponse(
    @JvmField var token: String?
): Struct
