/*
 * One network interface: its name, optional IPv4 and IPv6 addresses, and MTU.
 */
package com.zentezo.component.quasafen.diagnosis.entity

import androidx.annotation.Keep

@Keep
data class ConnectorInfo(
    val name: String,
    val ipv4: String?,
    val ipv6: String?,
    val mtu: Int
)
