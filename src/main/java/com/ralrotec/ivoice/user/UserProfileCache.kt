/*
 * Keeps a local copy of the current user's profile in an MMKV store under five fixed keys.
 * saveUser writes the fields of a GetUserSimpleResponse, loadProfile reads them back into a
 * StoredUserProfile, and clearUser overwrites them all. Each method is wrapped in a BlockTracer2
 * enter/exit pair that uses the same number on both sides.
 */
package com.ralrotec.ivoice.user

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.tencent.mmkv.MMKV
import fm.lizhi.ralrotec.user.idl.user.response.GetUserSimpleResponse

class UserProfileCache(val mmkv: MMKV) {

    companion object {
        private const val KEY_AVATAR = "user_avatar"
        private const val KEY_NICKNAME = "user_nickname"
        private const val KEY_CONSTELLATION = "user_constellation"
        private const val KEY_MBTI = "user_mbti"
        private const val KEY_SHOW_SEND_POINT_TAG = "user_show_send_point_tag"
    }

    /**
     * Keys are overwritten with empty or false values rather than removed, so later reads find
     * stored values instead of missing keys.
     */
    fun clearUser() {
        BlockTracer2.enter(14645)
        mmkv.encode(KEY_AVATAR, "")
        mmkv.encode(KEY_NICKNAME, "")
        mmkv.encode(KEY_CONSTELLATION, "")
        mmkv.encode(KEY_MBTI, "")
        mmkv.encode(KEY_SHOW_SEND_POINT_TAG, false)
        BlockTracer2.exit(14645)
    }

    fun loadProfile(): StoredUserProfile {
        BlockTracer2.enter(14643)
        // decodeString gives null for a key that was never written, such as before the first
        // saveUser, while the flag falls back to false.
        val profile = StoredUserProfile(
            avatar = mmkv.decodeString(KEY_AVATAR),
            nickname = mmkv.decodeString(KEY_NICKNAME),
            constellation = mmkv.decodeString(KEY_CONSTELLATION),
            mbti = mmkv.decodeString(KEY_MBTI),
            showSendPointTag = mmkv.decodeBool(KEY_SHOW_SEND_POINT_TAG, false)
        )
        BlockTracer2.exit(14643)
        return profile
    }

    fun saveUser(userSimple: GetUserSimpleResponse) {
        BlockTracer2.enter(14644)
        // Null response fields are stored as empty strings or false, so every save rewrites all
        // five keys and leaves no value from an earlier user.
        mmkv.encode(KEY_AVATAR, userSimple.avatar ?: "")
        mmkv.encode(KEY_NICKNAME, userSimple.nickname ?: "")
        mmkv.encode(KEY_CONSTELLATION, userSimple.constellation ?: "")
        mmkv.encode(KEY_MBTI, userSimple.mbti ?: "")
        mmkv.encode(KEY_SHOW_SEND_POINT_TAG, userSimple.showSendPointTag ?: false)
        BlockTracer2.exit(14644)
    }
}
