/*
 * Carries the outcome of a character detail request, built through the Factory's success or
 * failure, and turns it into either a display string or a plain success/detail pair.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.ralrotec.ivoice.common.models.CharacterDetailModel

/**
 * 角色详情请求结果：成功/失败标识 + 可选的详情数据，以及失败时的错误码与错误信息。
 */
data class CharacterDetailRequestResult(
    val success: Boolean,
    val detail: CharacterDetailModel? = null,
    val code: Int = 0,
    val message: String? = null
) {
    /**
     * 生成用于 UI 展示的文案。
     * - code == 11102003：使用固定文案
     * - 其他情况：使用 message，message 为空时返回空字符串
     */
    fun getDisplayMessage(): String {
        // The fixed shared text is used over message whenever the code matches, so it must be set
        // before this runs, because the non-null assertion throws otherwise.
        return when {
            isQuotaExceeded() -> CharacterDetailTexts.characterDetailRequestResultText!!
            else -> message ?: ""
        }
    }

    fun isQuotaExceeded(): Boolean {
        // The default code of 0 never matches, so results from success, and failures without a
        // code, never take the fixed text.
        return code == 11102003
    }

    /**
     * Drops code and message, keeping only what callers of the pair-returning loaders expect.
     */
    fun toPair(): Pair<Boolean, CharacterDetailModel?> {
        return success to detail
    }

    companion object Factory {
        fun success(detail: CharacterDetailModel): CharacterDetailRequestResult {
            return CharacterDetailRequestResult(
                success = true,
                detail = detail
            )
        }

        fun failure(code: Int = 0, message: String? = null): CharacterDetailRequestResult {
            return CharacterDetailRequestResult(
                success = false,
                code = code,
                message = message
            )
        }

    }
}
