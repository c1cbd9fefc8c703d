/*
 * Boot task that sets up ImageLoader2 only when AppContextHolder reports enabled. It first makes
 * sure an image subdirectory of the cache exists. It then passes the context, an app id, that
 * path, the device id and channel name, and an ImageConfig to the loader. The config fixes the
 * maximum size at 960 by 960 and takes the size section, flag and per-network minimum widths from
 * AppConfig.
 */
package com.ralrotec.ivoice.boot.task

import app.channel.AppChannelInfo
import app.common.AppContextHolder
import com.ralrotec.ivoice.boot.core.BootTask
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.sdk.platformtools.config.AppConfig
import ni.ImageConfig
import java.io.File

class GlideInitTask(vararg request: String) : BootTask("BOOT_GLIDE_TASK", *request) {

    override suspend fun bootRun() {
        Logz.i("BootGlideTask", "bootRun")
        if (AppContextHolder.isEnabled()) {
            val imagePath = imageDir
            // Created before init so the loader receives a directory that exists; the returned
            // File is not used here.
            ensureDir(imagePath)
            val config = AppConfig.getInstance()
            ImageLoader2.getInstance().init(
                AppContextHolder.getContext(),
                "YOUR_APP_ID",
                imagePath,
                AppChannelInfo.deviceId,
                AppChannelInfo.channelName,
                ImageConfig.Builder()
                    .setImageSizeSection(config.imageSizeSection)
                    .setMaxWidth(960)
                    .setMaxHeight(960)
                    .setFlag(config.isFlagEnabled)
                    .setMinWidth2G(config.minWidth2G)
                    .setMinWidth3G(config.minWidth3G)
                    .setMinWidth4G(config.minWidth4G)
                    .setMinWidthWifi(config.minWidthWifi).build()
            )
        }
    }

    companion object {
        /**
         * Computed once, on first access to the companion, as the cache directory's absolute path
         * followed by /Image/; reading it needs AppContextHolder to already hold a context.
         */
        val imageDir: String = AppContextHolder.getContext().cacheDir.absolutePath + "/Image/"
    }

    /**
     * mkdirs also creates missing parent directories, and any exception is ignored. The File is
     * returned either way, so the result does not tell the caller whether the directory now
     * exists.
     */
    fun ensureDir(fileName: String): File {
        val file = File(fileName)
        try {
            if (!file.exists()) {
                file.mkdirs()
            }
        } catch (e: Exception) {
        }
        return file
    }

}
