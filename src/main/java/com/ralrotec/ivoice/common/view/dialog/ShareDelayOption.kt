package com.ralrotec.ivoice.common.view.dialog

/** 延迟分享选项数据类 */
data class ShareDelayOption(val label: String, val seconds: Int)
