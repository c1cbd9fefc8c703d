/*
 * Reports non-null success and reward flags, plus reward points that may be null.
 */
package fm.lizhi.ralrotec.user.idl.user.response

import com.zentezo.quasafen.lthrift.Struct

data class UpdateUserProfileResponse(
    @JvmField var success: Boolean,
    @JvmField var rewardGranted: Boolean,
    @JvmField var rewardPoints: Int?
): Struct
