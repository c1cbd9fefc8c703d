/*
 * Builds a shareable Uri for an existing regular file through the app's FileProvider and grants
 * read access to the named packages.
 */
package com.zentezo.component.share.lzsharebase.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import androidx.core.content.FileProvider

import java.io.File

public object UriUtils {

    public fun getFileUri(context: Context?, filePath: String?,vararg packNames:String?): Uri? {
        if (filePath == null) {
            ShareLogzUtil.logE("get file uri error filePath is null")
            return null
        }
        val file = File(filePath)
        if (!file.exists() || file.isDirectory) {
            ShareLogzUtil.logE("get file uri error file not exists or file is directory:$filePath")
            return null
        }
        var fileUri: Uri? = null
        try {
            fileUri = context?.let { FileProvider.getUriForFile(it, "${context?.packageName}.sharefileprovider", file) }
            packNames.forEach {
                if (!TextUtils.isEmpty(it)&&null != context) {
                    context.grantUriPermission(it, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            fileUri = fileUri ?: Uri.fromFile(file)
            ShareLogzUtil.logD("uri=${fileUri}")
        } catch (e: Exception) {
            ShareLogzUtil.logE(e)
        }
        return fileUri
    }
}
