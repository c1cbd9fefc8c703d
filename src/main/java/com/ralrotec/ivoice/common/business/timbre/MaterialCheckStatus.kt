/*
 * Holds a status code, a character id and an optional failure reason, and compares instances by
 * value on all three fields.
 */
package com.ralrotec.ivoice.common.business.timbre

class MaterialCheckStatus(
    val status: Int,
    val characterId: Long,
    val failReason: String?
) {
    override fun toString(): String {
        return "CreateCharacterResultData(status=$status, characterId=$characterId, failReason=$failReason)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MaterialCheckStatus) return false

        if (status != other.status) return false
        if (characterId != other.characterId) return false
        if (failReason != other.failReason) return false

        return true
    }

    /**
     * Mixes in the same fields that equals checks, multiplying by 31 at each step; a null
     * failReason contributes 0.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + characterId.hashCode()
        result = 31 * result + (failReason?.hashCode() ?: 0)
        return result
    }
}
