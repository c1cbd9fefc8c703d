/*
 * Holds four profile fields, each nullable, so any of them may be left null.
 */
package fm.lizhi.ralrotec.user.idl.user.request

import com.zentezo.quasafen.lthrift.Struct

data class UpdateUserProfileRequest(
    @JvmField var avatar: String?,
    @JvmField var nickname: String?,
    @JvmField var constellation: String?,
    @JvmField var mbti: String?
): Struct
