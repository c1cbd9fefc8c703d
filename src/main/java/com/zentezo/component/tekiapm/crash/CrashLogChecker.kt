/*
 * Appends crash log text to a file through FileManager, each function returning appendText's
 * result, or false without writing when the path is null or empty.
 */
package com.zentezo.component.tekiapm.crash

internal object CrashLogChecker {

    fun containsLine(logFilePath: String?, line: String): Boolean {
        if (logFilePath.isNullOrEmpty()) return false
        return FileManager.instance.appendText(logFilePath, "\n$line")
    }

    fun containsSeparator(logFilePath: String?): Boolean {
        if (logFilePath.isNullOrEmpty()) return false
        return FileManager.instance.appendText(
            logFilePath, "\n+++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++\n"
        )
    }

    fun containsKeyValue(logFilePath: String?, key: String, value: String?): Boolean {
        // A null value or an empty key also writes nothing, but an empty value still writes the
        // key block.
        if (logFilePath.isNullOrEmpty() || key.isEmpty() || value == null) return false
        return FileManager.instance.appendText(logFilePath, "\n\n$key:\n$value\n\n")
    }

}
