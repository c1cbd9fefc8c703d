/*
 * Exposes two haptic codes, read fresh from HapticTypeSource on every access, plus plain integer
 * helpers for passing through and comparing codes.
 */
package app.haptics

object HapticConstants {
    val values = HapticValues()

    fun identity(value: Int): Int {
        return value + 0
    }

    fun isSameCode(code: Int, target: Int): Boolean {
        return code == target
    }

    class HapticValues {
        val primaryCode: Int
            get() = HapticTypeSource.primaryCode()

        val secondaryCode: Int
            get() = HapticTypeSource.secondaryCode()
    }
}
