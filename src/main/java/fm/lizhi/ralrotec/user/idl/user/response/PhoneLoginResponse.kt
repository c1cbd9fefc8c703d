/*
 * Returns a nullable access token and a nullable first-login flag.
 */
package fm.lizhi.ralrotec.user.idl.user.response

import com.zentezo.quasafen.lthrift.Struct

data class PhoneLoginResponse(
    @JvmField var accessToken: String?,
    @JvmField var firstLogin: Boolean?
): Struct
