/*
 * Maps the device manufacturer string to a numeric vendor id by case-insensitive substring match,
 * and returns 0 when no listed brand appears.
 */
package push2

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import app.common.util.DeviceInfo2
import java.util.Locale

object VendorDetector {

    /**
     * 根据品牌，返回供应商Id
     */
    fun detectVendorId(): Int {
        BlockTracer2.enter(22455);

        // Lowercasing lets mixed-case values such as "Xiaomi" match the lowercase patterns below.
        val manufacturer = DeviceInfo2.manufacturer.lowercase(Locale.getDefault())
        // Branches are tried top to bottom and the first hit wins. Some brands share an id: huawei
        // and honor give 2, and lenovo and zuk give 9. The "samsu" prefix also matches "samsung".
        val result = when {
            manufacturer.contains("huawei") -> 2
            manufacturer.contains("honor") -> 2
            manufacturer.contains("xiaomi") -> 1
            manufacturer.contains("vivo") -> 7
            manufacturer.contains("oppo") -> 6
            manufacturer.contains("samsu") -> 8
            manufacturer.contains("lg") -> 10
            manufacturer.contains("htc") -> 14
            manufacturer.contains("nubia") -> 11
            manufacturer.contains("lenovo") -> 9
            manufacturer.contains("zuk") -> 9
            manufacturer.contains("zte") -> 12
            manufacturer.contains("sony") -> 13
            manufacturer.contains("moto") -> 16
            manufacturer.contains("oneplus") -> 15
            manufacturer.contains("hmd") -> 17
            manufacturer.contains("google") -> 18
            manufacturer.contains("meizu") -> 3
            else -> 0
        }

        BlockTracer2.exit(22455);
        return result
    }
}
