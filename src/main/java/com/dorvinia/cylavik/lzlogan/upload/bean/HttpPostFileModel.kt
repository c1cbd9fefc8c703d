package com.dorvinia.cylavik.lzlogan.upload.bean

import android.net.Uri

/**
 * One log file to upload: where it is read from, its name, and the URL it is posted to.
 */
class HttpPostFileModel(val logFile: Uri, val name: String, val httpUrl: String)
