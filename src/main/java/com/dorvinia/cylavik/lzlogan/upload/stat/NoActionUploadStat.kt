/*
 * Implements UploadStat with three empty callbacks, so upload start, success and failure events
 * are accepted and then dropped.
 */
package com.dorvinia.cylavik.lzlogan.upload.stat

import java.util.HashMap

class NoActionUploadStat() : UploadStat {
    override fun onUploadSuccess(properties: HashMap<String, Any?>) {
    }

    override fun onUploadFail(properties: HashMap<String, Any?>) {
    }

    override fun onUploadStart(properties: HashMap<String, Any?>) {
    }
}
