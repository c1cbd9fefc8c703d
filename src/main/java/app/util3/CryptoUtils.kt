/*
 * Offers stateless hashing helpers: HMAC-SHA256 and plain SHA-256 digests of strings encoded as
 * UTF-8, and lowercase hex encoding of the raw digest bytes.
 */
package app.util3

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

abstract class CryptoUtils {
    companion object {
        /**
         * String.toByteArray defaults to UTF-8 in Kotlin, which matches sha256; an empty secret
         * makes SecretKeySpec throw IllegalArgumentException.
         */
        fun hmacSha256(secret: ByteArray, data: String): ByteArray {
            BlockTracer2.enter(24399)
            val sha256_HMAC = Mac.getInstance("HmacSHA256")
            sha256_HMAC.init(SecretKeySpec(secret, "HmacSHA256"))
            val digest = sha256_HMAC.doFinal(data.toByteArray())
            BlockTracer2.exit(24399)
            return digest
        }

        fun toHexString(buf: ByteArray): String {
            BlockTracer2.enter(24400)
            val sb = StringBuilder()
            for (i in buf.indices) {
                // Masking with 0xFF turns a signed byte into 0..255, and a single hex digit gets a
                // leading zero: byte -1 gives "ff" and byte 10 gives "0a", so the output is always
                // twice the input length.
                val hexString = Integer.toHexString(buf[i].toInt() and 0xFF)
                if (hexString.length == 1) {
                    sb.append('0')
                }
                sb.append(hexString)
            }
            val lowerCase = sb.toString().lowercase()
            BlockTracer2.exit(24400)
            return lowerCase
        }

        fun sha256(data: String): ByteArray {
            BlockTracer2.enter(24401)
            val messageDigest = MessageDigest.getInstance("SHA-256")
            val digest = messageDigest.digest(data.toByteArray(StandardCharsets.UTF_8))
            BlockTracer2.exit(24401)
            return digest
        }
    }
}
