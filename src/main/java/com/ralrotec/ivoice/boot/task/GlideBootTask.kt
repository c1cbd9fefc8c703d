/*
 * Sets up the shared ImageLoader2, but only in the main process. It uses a cache directory under
 * the app cache dir and options taken from the AppConfig instance; bootRun ensures the directory
 * exists before passing it to init with the device and channel ids.
 */
package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.common.constants.Constants
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.sdk.platformtools.config.AppConfig
import imageloader.ImageLoaderOptions
import app.common.AppContextHolder
import java.io.File

/**
 * glide启动Task
 *
 */
class GlideBootTask(vararg request: String) : BootTask("BOOT_GLIDE_TASK", *request) {
    override suspend fun bootRun() {
        Logz.i("BootGlideTask", "bootRun")
        // Other processes skip setup entirely.
        if (AppContextHolder.isMainProcess()) {
            val imagePath = Companion.imageCachePath
            ensureDir(imagePath)
            val imageOptions = AppConfig.e()
            // Width and height are each capped at 160 * 6 = 960.
            ImageLoader2.getInstance().init(
                AppContextHolder.getContext(), "YOUR_APP_ID", imagePath, Constants.deviceId,
                Constants.channelId,
                ImageLoaderOptions.Builder()
                    .imageConfig(imageOptions.e)
                    // glide 默认大小
                    .maxWidth(160 * 6)
                    .maxHeight(160 * 6)
                    .decodeFormat(imageOptions.f())
                    .memoryCache(imageOptions.f)
                    .diskCache(imageOptions.g)
                    .cacheSize(imageOptions.h)
                    .threadCount(imageOptions.i)
                    .build()
            )

        }
    }

    fun ensureDir(fileName: String): File {
        val f = File(fileName)
        try {
            // mkdirs also creates missing parents; its false result and any exception are ignored,
            // so the returned File may not exist.
            if (!f.exists()) {
                f.mkdirs()
            }
        } catch (ignore: Exception) {
        }
        return f
    }

    companion object {
        /**
         * Evaluated once, on first use of the companion, so the context must be available by then;
         * the path ends with a slash.
         */
        val imageCachePath =
            "${AppContextHolder.getContext().cacheDir.absolutePath}/Image/"
    }
}
