package app.cache

import app.common.AppContextHolder
import java.io.File

/**
 * 克隆与截取用到的缓存目录，都在应用缓存目录下，用到时创建。
 */
object CacheDirs {

    /** 应用缓存目录的路径 */
    fun cachePath(): String = AppContextHolder.getContext().cacheDir.absolutePath

    /** 截取出的背景音乐片段所在目录 */
    fun getBgmSectionCacheDir(): File = File(cachePath(), "bgm_section").apply { mkdirs() }
}
