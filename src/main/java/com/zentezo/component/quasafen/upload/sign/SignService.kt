/*
 * Produces an AWS Signature Version 4 Authorization value from the credentials and region in the
 * request's voucher. sign adds the security token as a signed header and builds the canonical
 * request. It hashes that request into the string to sign, derives the date-region-service key and
 * HMACs the two. It mutates the request, so every other signed header has to be set before it
 * runs.
 */
package com.zentezo.component.quasafen.upload.sign

import com.zentezo.component.quasafen.upload.common.getModuleName
import com.zentezo.component.quasafen.upload.common.UploadRequest
import com.zentezo.component.quasafen.upload.model.Credentials
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import app.util3.CryptoUtils
import quasafen.report.QuasaFenLogger
import java.util.Locale

/**
 * Desc:AWS Signature Version 4 签名实现
 */
class SignService : SignGenerator {

    override fun sign(request: UploadRequest): String {
        BlockTracer2.enter(23552)
        // Must come first, because the canonical request reads the token from signedHeaders and
        // headers.
        addSecurityToken(request.voucher?.credentials, request)
        val dateStamp = request.formatDate("yyyyMMdd")
        val credentials = request.voucher?.credentials
        val region = request.voucher?.region ?: ""

        val signingKey = deriveSigningKey(
            credentials, region, dateStamp
        )
        val stringToSign = buildStringToSign(request, request.voucher?.region)
        // The signature is the hex-encoded HMAC-SHA256 of the string to sign under the derived
        // key.
        val signature = CryptoUtils.toHexString(CryptoUtils.hmacSha256(signingKey, stringToSign))

        // Yields, e.g., AWS4-HMAC-SHA256
        // Credential=<accessKeyId>/<yyyyMMdd>/<region>/s3/aws4_request,
        // SignedHeaders=host;x-amz-date, Signature=<hex>.
        val authorization = String.format(
            Locale.ROOT,
            AUTH_HEADER_FORMAT,
            request.voucher?.credentials?.accessKeyId,
            dateStamp,
            request.voucher?.region,
            request.signedHeaders.joinToString(";") { it.lowercase() },
            signature
        )
        QuasaFenLogger.logDebug(TAG, "sign() sign:$authorization")
        BlockTracer2.exit(23552)
        return authorization
    }

    private fun addSecurityToken(credentials: Credentials?, request: UploadRequest) {
        BlockTracer2.enter(23554)
        request.signedHeaders.add("x-amz-security-token")
        request.headers.put("x-amz-security-token", credentials?.sessionToken ?: "")
        BlockTracer2.exit(23554)
    }

    private fun deriveSigningKey(credentials: Credentials?, region: String, dateStamp: String): ByteArray {
        BlockTracer2.enter(23556)
        // Each HMAC is keyed by the previous output, so the final key is bound to this day, region
        // and the s3 service.
        val kDate = CryptoUtils.hmacSha256(("AWS4" + credentials?.secretAccessKey).toByteArray(), dateStamp)
        val kRegion = CryptoUtils.hmacSha256(kDate, region)
        val kService = CryptoUtils.hmacSha256(kRegion, "s3")
        val signingKey = CryptoUtils.hmacSha256(kService, "aws4_request")
        BlockTracer2.exit(23556)
        return signingKey
    }

    private fun buildStringToSign(request: UploadRequest, region: String?): String {
        BlockTracer2.enter(23553)
        val canonicalRequest = buildCanonicalRequest(request)
        val canonicalRequestDigest =
            CryptoUtils.toHexString(CryptoUtils.sha256(canonicalRequest))
        // The string has four lines: algorithm, full timestamp, credential scope, and the hex
        // SHA-256 of the canonical request.
        val signString = String.format(
            Locale.ROOT,
            SIGN_STRING_FORMAT,
            request.formatDate("yyyyMMdd'T'HHmmss'Z'"),
            request.formatDate("yyyyMMdd"),
            region,
            canonicalRequestDigest
        )
        BlockTracer2.exit(23553)
        return signString
    }

    private fun buildCanonicalRequest(request: UploadRequest): String {
        BlockTracer2.enter(23555)
        val builder = StringBuilder(request.method?.name ?: "")
        builder.append("\n")
            .append(request.path ?: "/")
            .append("\n")
            .append(request.buildQueryString())
            .append("\n")

        // Headers are written in signedHeaders list order with lowercased names and trimmed
        // values, matching the SignedHeaders list below.
        request.signedHeaders.forEach { headerName ->
            val lowerCaseName = headerName.lowercase()
            val headerValue = request.getHeader(headerName)?.trim()
            builder.append(lowerCaseName)
                .append(":")
                .append(headerValue)
                .append("\n")
        }

        // The extra newline ends the header block; the payload hash is read as-is from
        // x-amz-content-sha256, which must already be set.
        builder.append("\n")
            .append(request.signedHeaders.joinToString(";") { it.lowercase() })
            .append("\n")
            .append(request.headers["x-amz-content-sha256"])
            .toString().run {
                BlockTracer2.exit(23555)
                return this
            }
    }

    companion object {
        private const val AUTH_HEADER_FORMAT =
            "AWS4-HMAC-SHA256 Credential=%s/%s/%s/s3/aws4_request, SignedHeaders=%s, Signature=%s"
        private const val SIGN_STRING_FORMAT = "AWS4-HMAC-SHA256\n%s\n%s/%s/s3/aws4_request\n%s"
        private val TAG = getModuleName() + ".SignService"
    }
}
