package com.ralrotec.ivoice.common.models

import java.io.Serializable

/**
 * 通用分享参数
 */
data class CommonShareParams(
    val message: String? = null,
    val desc: String? = null,
    val link: String? = null,
    val thumbData: String? = null,
    val iconUrl: String? = null,
    val thumbPath: String? = null,
) : Serializable
