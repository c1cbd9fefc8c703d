/*
 * Holds the result of a material check: an integer status, an optional failure reason and an
 * optional list of per-category results.
 */
package com.ralrotec.ivoice.common.business.timbre

import androidx.annotation.Keep

/**
 * 素材校验结果：materialStatus 校验状态，failReason 失败原因，materialCheckResult 各类别素材校验结果
 */
@Keep
data class MaterialCheckResultData(
    val materialStatus: Int,
    val failReason: String? = null,
    val materialCheckResult: List<MaterialCheckSubResultData>? = null
){
    /**
     * Compares the same three properties the generated hashCode uses, so equal instances hash
     * alike; the list comparison relies on MaterialCheckSubResultData equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MaterialCheckResultData) return false

        if (materialStatus != other.materialStatus) return false
        if (failReason != other.failReason) return false
        if (materialCheckResult != other.materialCheckResult) return false

        return true
    }
}
