/*
 * Holds one nullable string shared process-wide; null until first assigned.
 */
package app.state

/**
 * 全局可变字符串值的持有者。
 */
abstract class CurrentValueHolder {
    companion object {
        @JvmStatic
        var currentValue: String? = null
    }
}
