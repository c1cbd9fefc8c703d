/*
 * Logs a clip progress value at info level under the "sjy" tag.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import com.dorvinia.cylavik.lzlogan.Logz

/**
 * 内部流处理 Lambda，用于处理进度更新
 */
internal suspend fun logClipProgress(progress: Int) {
    Logz.tag("sjy").i("progress=$progress")
}
