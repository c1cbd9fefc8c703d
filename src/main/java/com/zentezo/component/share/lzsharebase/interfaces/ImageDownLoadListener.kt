/*
 * Reports an image download: onResourceReady with the bitmap, or onException with the failure.
 */
package com.zentezo.component.share.lzsharebase.interfaces

import android.graphics.Bitmap

/**
 * 图片下载结果
 */
interface ImageDownLoadListener {
    fun onResourceReady(url: String?, bitmap: Bitmap?)

    fun onException(url: String?, e: Exception?)
}
