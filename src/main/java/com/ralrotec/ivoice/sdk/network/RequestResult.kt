package com.ralrotec.ivoice.sdk.network

/**
 * 请求结果封装
 */
sealed class RequestResult {
    /**
     * 请求成功
     */
    data class Success(val data: Any?) : RequestResult()

    /**
     * 请求失败
     */
    data class Failed(val reason: String?) : RequestResult()

    /**
     * 请求超时
     */
    data object Timeout : RequestResult()
}
