/*
 * Immutable holder for a device's notification, filter, power-saving, background and battery
 * settings and its build display string.
 */
package com.zentezo.component.push.lzpushbase.bean

/**
 * Only powerSaveMode can be null.
 */
data class DeviceInfo(
    val notification: Int,
    val notificationFilter: String,
    val powerSaveMode: Boolean?,
    val bkgRestricted: Boolean,
    val batteryOpt: Boolean,
    val buildDisplay: String
)
