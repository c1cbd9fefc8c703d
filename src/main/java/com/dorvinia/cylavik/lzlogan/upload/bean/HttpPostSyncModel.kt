package com.dorvinia.cylavik.lzlogan.upload.bean

/**
 * URL of a request that asks the server which logs it wants.
 */
class HttpPostSyncModel(val httpUrl: String)
