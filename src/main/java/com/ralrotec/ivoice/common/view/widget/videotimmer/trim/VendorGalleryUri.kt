/*
 * Copies a content Uri into a local file, first through the ContentResolver stream and, if that
 * yields nothing, by reading a file whose path follows "/raw/" in the Uri. resolveContentUri
 * accepts that path only if it is absolute or starts with "storage/", has no "..", is a readable
 * file, and lies under a root allowed by isTrustedPath.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileOutputStream

/**
 * 厂商相册返回 `content://.../raw/<路径>` 时，resolver 读取失败后回退为直连磁盘文件拷贝。
 */
internal object VendorGalleryUri {

    /**
     * Returns true only when destFile ends up non-empty; a partial file from a failed attempt is
     * deleted before the fallback runs or false is returned.
     */
    fun copyUriToFile(context: Context, uri: Uri, destFile: File): Boolean {
        destFile.parentFile?.mkdirs()
        if (destFile.exists()) {
            destFile.delete()
        }

        // If openInputStream returns null, nothing is written, so the length check yields false
        // and the direct-file fallback runs.
        val copiedViaStream = runCatching {
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(destFile).use { output ->
                    input.copyTo(output)
                }
            }
            destFile.exists() && destFile.length() > 0L
        }.getOrElse { e ->
            Log.w("VendorGalleryUri", "openInputStream 失败, uri=$uri, msg=${e.message}")
            destFile.takeIf { it.exists() }?.delete()
            false
        }
        if (copiedViaStream) {
            return true
        }

        val srcFile = resolveContentUri(uri) ?: return false
        return runCatching {
            srcFile.inputStream().use { input ->
                FileOutputStream(destFile).use { output ->
                    input.copyTo(output)
                }
            }
            destFile.exists() && destFile.length() > 0L
        }.getOrElse { e ->
            Log.w("VendorGalleryUri", "直连文件拷贝失败: ${e.message}")
            destFile.takeIf { it.exists() }?.delete()
            false
        }
    }

    /**
     * 从 Uri 中 `/raw/` 之后的部分解析出可读的本地文件，不受信任的路径返回 null
     */
    fun resolveContentUri(uri: Uri): File? {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true)) return null
        val path = uri.encodedPath ?: return null
        val marker = "/raw/"
        val i = path.indexOf(marker)
        if (i < 0) return null
        val rawPathEncoded = path.substring(i + marker.length)
        if (rawPathEncoded.isEmpty()) return null
        val raw = Uri.decode(rawPathEncoded).trim()
        // ".." is rejected before canonicalFile resolves links, so the root check below applies to
        // the real location.
        if (raw.contains("..")) return null
        val normalized = when {
            raw.startsWith("/") -> raw
            raw.startsWith("storage/") -> "/$raw"
            else -> return null
        }
        val canonical = runCatching { File(normalized).canonicalFile }.getOrNull() ?: return null
        if (!canonical.isFile || !canonical.canRead()) return null
        if (!isTrustedPath(canonical)) {
            Log.w("VendorGalleryUri", "拒绝非受信任路径: ${canonical.absolutePath}")
            return null
        }
        return canonical
    }

    /**
     * 仅允许外部存储根目录及其子路径
     */
    private fun isTrustedPath(file: File): Boolean {
        val abs = file.absolutePath
        val trustedRoots = buildList {
            runCatching {
                Environment.getExternalStorageDirectory()?.canonicalFile?.absolutePath
            }.getOrNull()?.let { add(it) }
            add("/storage/emulated/0")
        }
        // The "/" suffix keeps a sibling such as "/storage/emulated/00" from passing as inside
        // "/storage/emulated/0".
        return trustedRoots.any { root ->
            if (root.isEmpty()) return@any false
            abs == root || abs.startsWith("$root/")
        }
    }
}
