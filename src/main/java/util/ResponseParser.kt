package util

import app.protocol.IncreaseBean
import okhttp3.Response

/**
 * Reads the mushroom headers (msr-*) of a server's answer: what reduceData needs to decode its
 * body, and the key index that an answer asking for a key update names.
 */
object ResponseParser {

    /**
     * The answer's msr-* headers, names in lower case, as the bean that decodes its body; null when
     * it carries none.
     */
    @JvmStatic
    fun parse(response: Response): IncreaseBean? {
        val bean = IncreaseBean()
        for ((name, value) in response.headers) {
            if (name.contains("msr", ignoreCase = true)) {
                bean.commonHeader[name.lowercase()] = value
            }
        }
        return if (bean.commonHeader.isEmpty()) null else bean
    }

    @JvmStatic
    fun parseIncreaseBean(response: Response): IncreaseBean? = parse(response)

    /**
     * The key index (msr-i) that the answer names, or null.
     */
    @JvmStatic
    fun parseUpdateKey(response: Response?): String? = response?.header("msr-i")
}
