/*
 * Looks up a PolicyTowerBridge among an instance's registered services, and narrows a numeric
 * value to the type a target class asks for; both return null rather than throwing.
 */
package com.zentezo.component.quasafen.base

import quasafen.report.QuasaFenLogger

internal fun QuasaFenInstance.findPolicyTowerBridge(): PolicyTowerBridge? {
    return try {
        val currentServices = services
        // The safe cast gives null when the entry is absent or of another type.
        currentServices["policyTowerBridge"] as? PolicyTowerBridge
    } catch (e: Throwable) {
        null
    }
}

/**
 * 安全的数值类型转换为目标类型的 Number 类型
 */
internal fun convertNumber(value: Any, targetClass: Class<*>, module: String, key: String): Number? {
    if (value !is Number) return null
    return try {
        // Primitive and boxed classes match alike; for example, 3.7 with an Int target gives 3,
        // while a non-Number value or a Short target gives null.
        when (targetClass) {
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> value.toFloat()
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> value.toDouble()
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> value.toInt()
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> value.toLong()
            else -> null
        }
    } catch (e: Exception) {
        QuasaFenLogger.logWarn("PolicyTowerBridge",
            "Numeric conversion failed for $module.$key from ${value::class.java.simpleName} to ${targetClass.simpleName}: ${e.message}")
        null
    }
}
