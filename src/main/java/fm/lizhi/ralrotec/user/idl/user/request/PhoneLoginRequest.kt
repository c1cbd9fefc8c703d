/*
 * Pairs a non-null auth code with an integer login type.
 */
package fm.lizhi.ralrotec.user.idl.user.request

import com.zentezo.quasafen.lthrift.Struct

data class PhoneLoginRequest(
    @JvmField var authCode: String,
    @JvmField var loginType: Int
): Struct
