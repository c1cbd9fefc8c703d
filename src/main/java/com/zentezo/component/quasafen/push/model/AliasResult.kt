/*
 * Holds the outcome of an alias binding as one of three AliasStatus values, with a code and a
 * message. Callers build results only through the companion factories, because the setters are
 * internal. success, available and of produce AVAILABLE results. failure, invalid and a failed
 * Result produce INVALID, and processing produces PROCESSING. toBundle and fromBundle pass a
 * result between components through a Bundle keyed by the three private constants.
 */
package com.zentezo.component.quasafen.push.model

import android.os.Bundle

import androidx.annotation.Keep
import com.zentezo.component.quasafen.push.impl.PushException

@Keep
class AliasResult {
    /**
     * A bare instance, which is where fromBundle starts, is INVALID with code -1 until its fields
     * are set.
     */
    var status: AliasStatus = AliasStatus.INVALID
        internal set
    var code: Int = -1
        internal set
    var msg: String? = null
        internal set

    /**
     * True once the alias is bound (AVAILABLE).
     */
    fun isSuccess(): Boolean = status == AliasStatus.AVAILABLE

    /**
     * The failure as an exception, or null when the alias is bound.
     */
    fun exceptionOrNull(): Throwable? = if (isSuccess()) null else PushException.ServiceError(code, msg)

    companion object {
        // Unlike available(), this keeps the caller's code and message, so a bound result can
        // carry a nonzero code.
        fun success(code: Int, msg: String?): AliasResult = createAvailable().apply {
            this.code = code
            this.msg = msg
        }

        fun failure(code: Int, msg: String?): AliasResult = createInvalid(code, msg)

        fun available(): AliasResult = createAvailable()

        fun invalid(code: Int, msg: String?): AliasResult = createInvalid(code, msg)

        fun processing(code: Int, msg: String?): AliasResult = createProcessing(code, msg)

        /**
         * The result of a push request: bound when it succeeded, otherwise invalid with the
         * failure's push error code.
         */
        fun of(result: Result<Any?>): AliasResult = result.exceptionOrNull()?.let {
            // Only a failed Result reaches this branch. A success falls through to
            // createAvailable, even when its value is null.
            createInvalid(PushException.toErrorCode(it), it.message)
        } ?: createAvailable()

        private const val ALIAS_STATUS = "alias_status"
        private const val ALIAS_CODE = "alias_code"
        private const val ALIAS_MSG = "alias_msg"

        fun createAvailable(): AliasResult {
            return AliasResult().apply {
                status = AliasStatus.AVAILABLE
                code = 0
                msg = null
            }
        }

        fun createInvalid(code: Int, msg: String?): AliasResult {
            return AliasResult().apply {
                status = AliasStatus.INVALID
                this.code = code
                this.msg = msg
            }
        }

        fun createProcessing(code: Int, msg: String?): AliasResult {
            return AliasResult().apply {
                status = AliasStatus.PROCESSING
                this.code = code
                this.msg = msg
            }
        }

        fun fromBundle(bundle:Bundle):AliasResult{
            return AliasResult().apply {
                bundle.getString(ALIAS_STATUS)?.let {
                    // valueOf throws IllegalArgumentException when the stored name matches no
                    // AliasStatus constant. A missing key leaves status at INVALID.
                    status= AliasStatus.valueOf(it)
                }
                // Bundle.getInt returns 0 for a missing key, so a bundle without alias_code gives
                // code 0, not -1.
                code = bundle.getInt(ALIAS_CODE)
                bundle.getString(ALIAS_MSG)?.let{msg = it}
            }
        }

    }

    fun toBundle(): Bundle {
        val bundle = Bundle()
        // The status is stored by its enum name, which fromBundle turns back into a constant with
        // valueOf.
        bundle.putString(ALIAS_STATUS, status.name)
        bundle.putInt(ALIAS_CODE, code)
        // The message key is written only when msg is non-null, and fromBundle then leaves msg
        // null.
        msg?.let { bundle.putString(ALIAS_MSG, it) }
        return bundle
    }
}
