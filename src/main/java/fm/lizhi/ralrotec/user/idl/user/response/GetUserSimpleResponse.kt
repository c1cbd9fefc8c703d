/*
 * Describes a user through eight nullable fields, from a Long id to a Boolean flag.
 */
package fm.lizhi.ralrotec.user.idl.user.response

import com.zentezo.quasafen.lthrift.Struct

data class GetUserSimpleResponse(
    @JvmField var id: Long?,
    @JvmField var invitationCode: String?,
    @JvmField var phoneNum: String?,
    @JvmField var avatar: String?,
    @JvmField var nickname: String?,
    @JvmField var constellation: String?,
    @JvmField var mbti: String?,
    @JvmField var showSendPointTag: Boolean?
): Struct
