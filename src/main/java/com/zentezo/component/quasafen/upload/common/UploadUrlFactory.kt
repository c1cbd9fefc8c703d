/*
 * Builds the query strings used by upload requests. These are the session token URL, built from
 * the first base URL, and the uploadId and partNumber parameters. The parameters are formatted
 * with Locale.ROOT so that numbers do not follow the device locale.
 */
package com.zentezo.component.quasafen.upload.common

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.Locale

abstract class UploadUrlFactory {

    companion object {
        // for init sts
        fun getSessionTokenUrl(urls: List<String>?): String {
            BlockTracer2.enter(19223)
            // Only the first entry is used, so the list order decides the endpoint. For example,
            // ["host"] gives "host/?action=sts.getSessionToken&format=json".
            val url = "${urls?.first()}/?action=sts.getSessionToken&format=json"
            BlockTracer2.exit(19223)
            return url
        }

        fun uploadsPrefix(): String {
            return "uploads="
        }

        fun formatUploadIdParam(uploadId: String): String {
            BlockTracer2.enter(19226)
            val uploadIdParams = String.format(Locale.ROOT, "uploadId=%s", uploadId)
            BlockTracer2.exit(19226)
            return uploadIdParams
        }

        /**
         * Produces exactly the same string as formatUploadIdParam.
         */
        fun formatUploadId(uploadId: String): String {
            BlockTracer2.enter(19227)
            val uploadIdParams = String.format(Locale.ROOT, "uploadId=%s", uploadId)
            BlockTracer2.exit(19227)
            return uploadIdParams
        }

        fun formatPartNumberParam(partNumber: Int, uploadId: String): String {
            BlockTracer2.enter(19225)
            // For example, partNumber 3 with uploadId "abc" gives "partNumber=3&uploadId=abc".
            val partsParams =
                String.format(Locale.ROOT, "partNumber=%d&uploadId=%s", partNumber, uploadId)
            BlockTracer2.exit(19225)
            return partsParams
        }
    }
}
