/*
 * Reads the upload base URLs, sorted, from the instance's URL center. getModuleName returns the
 * fixed "UPLOAD" label.
 */
package com.zentezo.component.quasafen.upload.common

import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.UrlCenter
import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.getUrlCenter
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

fun getUploadUrls(quasafen: QuasaFenInstance): List<String> {
    BlockTracer2.enter(19248)
    // If this list is passed to getSessionTokenUrl, only its first entry is used.
    val upLoadUrls =
        quasafen.getUrlCenter().listSortedUrls(UrlCenter.Module.UPLOAD, true)
    BlockTracer2.exit(19248)
    return upLoadUrls
}

fun getModuleName(): String {
    return "UPLOAD"
}
