/*
 * Estimates header size as the number of characters in header names and values. The companion
 * object holds the logic, and calculator returns that companion itself.
 */
package app.http.metric

/**
 * HTTP 头部大小计算工具
 *
 * 用于估算 HTTP 请求/响应头的大小
 */
abstract class HttpHeaderSizes {

    /**
     * 头部大小计算器
     */
    companion object HeaderSizeCalculator {
        val calculator: HeaderSizeCalculator get() = this

        /**
         * 计算给定头部映射中字段名与字段值的字符总数（跳过 X-Android- 开头的字段）
         *
         * @param map 头部字段映射
         * @return 字符总数
         */
        fun calculateHeaderSize(map: Map<String?, List<String>>?): Int {
            // A null or empty map yields 0.
            if (map.isNullOrEmpty()) {
                return 0
            }
            var size = 0
            try {
                for (entry in map.entries) {
                    val key = entry.key
                    // A null key is not skipped, and its values are still counted;
                    // HttpURLConnection uses a null key for the status line.
                    if (key != null && key.startsWith("X-Android-", ignoreCase = true)) {
                        continue
                    }
                    if (key != null) {
                        size += key.length
                    }
                    for (value in entry.value) {
                        size += value.length
                    }
                }
            } catch (ignore: Exception) {
            }
            // If iteration throws, the partial sum reached so far is returned.
            return size
        }
    }
}
