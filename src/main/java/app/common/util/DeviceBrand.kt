/*
 * Maps the device's manufacturer and brand strings to a numeric brand code, and maps codes back to
 * readable names. The code is computed once, lazily, on the first read of brandCode. It depends on
 * the region flag that initRegion sets from the locale, so initRegion must run before that first
 * read for a non-CN locale to take effect.
 */
package app.common.util

import android.content.Context
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.Locale

object DeviceBrand {
    /**
     * Defaults to true, so until initRegion runs, an unmatched device gets -1 rather than 8.
     */
    private var isChinese = true

    /**
     * Get the brand number of the current phone model, -1 if unknown.
     */
    @JvmStatic
    val brandCode: Int by lazy { try {
        val manufacturer = DeviceInfo2.manufacturer.lowercase(Locale.ROOT)
        val brand = DeviceInfo2.brand.lowercase(Locale.ROOT)
        PushLog.info("getPhoneModel:设备厂商=" + manufacturer + ", 设备品牌=" + brand)

        // Branches are tried in order and the first match wins. Honor is checked before huawei, so
        // manufacturer "huawei" with brand "honor" gives 12.
        val code: Int = when {
            matchesAny(manufacturer, brand, "honor") -> {
                12
            }

            matchesAny(manufacturer, brand, "huawei") -> {
                31
            }

            matchesAny(manufacturer, brand, "xiaomi", "redmi") -> {
                30
            }

            matchesAny(manufacturer, brand, "oppo", "oneplus", "realme") -> {
                33
            }

            matchesAny(manufacturer, brand, "vivo") -> {
                34
            }

            matchesAny(manufacturer, brand, "meizu") -> {
                32
            }

            // Outside CN, any device that matched none of the brands above is given 8.
            matchesAny(
                manufacturer,
                brand,
                "google"
            ) || !isChinese -> {
                8
            }

            else -> -1
        }
        PushLog.info("getPhoneModel: " + getBrandName(code) + " " + code)
        code
    } catch (e: Exception) {
        PushLog.error("getPhoneModel run exception: " + e.message)
        // On failure, falls back to the same region-based default as the unmatched case.
        if (!isChinese) 8 else -1
    } }


    /**
     * Returns the brand name corresponding to the specified code.
     * @param brandId Brand code.
     * @return Brand name.
     */
    @JvmStatic
    fun getBrandName(brandId: Int?): String {
        BlockTracer2.enter(23816)
        // Accepts both the codes that brandCode produces and a second set of single-digit codes.
        // Unknown values and null give "none".
        val result = when (brandId) {
            12 -> "honor(荣耀)"
            30, 1 -> "xiaomi(小米)"
            33, 6 -> "oppo(OPPO)"
            34, 7 -> "vivo(VIVO)"
            31, 2 -> "huawei(华为)"
            32, 3 -> "meizu(魅族)"
            35, 9 -> "geTui(个推)"
            8 -> "google(谷歌)"
            null -> "none"
            else -> "none"
        }
        BlockTracer2.exit(23816)
        return result
    }


    fun initRegion(context: Context) {
        BlockTracer2.enter(23815)
        isChinese = isChineseLocale(context)
        PushLog.debug("isCN=$isChinese")
        BlockTracer2.exit(23815)
    }

    private fun isChineseLocale(context: Context): Boolean {
        BlockTracer2.enter(23817)
        // Any failure reading the configuration counts as not Chinese.
        return try {
            val locale = context.resources.configuration.locale
            val country = locale.country
            val result = country.uppercase() == "CN"
            BlockTracer2.exit(23817)
            result
        } catch (e: Exception) {
            PushLog.error(e)
            BlockTracer2.exit(23817)
            false
        }
    }

    private fun matchesAny(manufacturer: String, brand: String, vararg keywords: String): Boolean {
        BlockTracer2.enter(23818)
        var matched = false
        for (k in keywords) {
            // Manufacturer matches by substring but brand only by whole-string equality, both
            // case-insensitive. Brand "redmi" matches, but brand "redmi note" would not.
            if (manufacturer.contains(k, ignoreCase = true) || brand.equals(k, ignoreCase = true)) {
                matched = true
                break
            }
        }
        BlockTracer2.exit(23818)
        return matched
    }
}
