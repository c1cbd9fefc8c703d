/*
 * Collects the device's network state for diagnostics through ConnectivityManager and
 * java.net.NetworkInterface: per-network interface name, addresses and MTU, the active connection
 * type, a local IP, the DNS servers of the active network and the default proxy host. The methods
 * are independent and keep no state; each queries the system afresh on every call. Absent
 * information is reported as a placeholder such as "none", "", -1, null or an empty list.
 */
package network2

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.diagnosis.entity.ConnectorInfo
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Locale

object NetworkHelper {
    /**
     * Builds one ConnectorInfo for each network in allNetworks, active or not.
     */
    fun getConnectorInfos(context: Context): MutableList<ConnectorInfo> {
        BlockTracer2.enter(20029)
        val connectorInfos = mutableListOf<ConnectorInfo>()

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        connectivityManager.allNetworks.forEach { network ->
            val linkProperties = connectivityManager.getLinkProperties(network)
            var ip = ""
            var v6ip = linkProperties?.linkAddresses?.let {
                var v6Ip: String = ""
                for (info in it) {
                    if (info?.address is Inet4Address) {
                        ip = info.address.toString().replace("/", "")
                    } else if (info?.address is Inet6Address) {
                        v6Ip = info.address.hostAddress
                    }
                }
                v6Ip
            } ?: ""
            val interfaceName: String =
                connectivityManager.getLinkProperties(network)?.interfaceName ?: "none"

            // LinkProperties.getMtu exists from API 29 (Q); older versions and networks without
            // link properties report -1.
            val mtu:Int = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                connectivityManager.getLinkProperties(network)?.mtu?:-1
            }else{
                -1
            }

            connectorInfos.add(ConnectorInfo(interfaceName, ip, v6ip, mtu))

        }

        BlockTracer2.exit(20029)
        return connectorInfos
    }

    fun getNetworkType(): String {
        BlockTracer2.enter(20032)
        var netType: String
        val connectManager = getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectManager.activeNetworkInfo
        // No active network, or one that is not connected, gives "none"; connected types other
        // than Wi-Fi and mobile, such as ethernet, give "other".
        netType = if (networkInfo == null || !networkInfo.isConnected) {
            "none"
        } else {
            when (networkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> "WIFI"
                ConnectivityManager.TYPE_MOBILE -> "Mobile"
                else -> "other"
            }
        }

        BlockTracer2.exit(20032)
        return netType
    }

    /**
     * Scans interfaces that are up and skips loopback addresses, returning the first match in
     * enumeration order. An address counts as IPv4 when its literal has no ':'. With ipv4Only
     * false only IPv6 is returned, with any suffix from '%' on removed and the rest uppercased, so
     * "fe80::1a2b%wlan0" becomes "FE80::1A2B". Returns null when nothing matches or a
     * SocketException occurs.
     */
    fun getLocalIpAddress(ipv4Only: Boolean): String? {
        BlockTracer2.enter(20028)
        try {
            val enNetI = NetworkInterface.getNetworkInterfaces()
            while (enNetI.hasMoreElements()) {
                val netI = enNetI.nextElement()
                if (!netI.isUp) {
                    continue
                }
                val enumIpAddr = netI.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    if (!inetAddress.isLoopbackAddress) {
                        val hostAddress = inetAddress.hostAddress
                        val isIPv4 = hostAddress.indexOf(':') < 0

                        if (ipv4Only) {
                            if (isIPv4) {
                                BlockTracer2.exit(20028)
                                return hostAddress
                            }
                        } else {
                            if (!isIPv4) {
                                val percentIndex = hostAddress.indexOf('%')
                                if (percentIndex < 0) {
                                    return hostAddress.uppercase(Locale.getDefault())
                                        .also { BlockTracer2.exit(20028) }
                                }

                                return hostAddress.substring(0, percentIndex)
                                    .uppercase(Locale.getDefault())
                                    .also { BlockTracer2.exit(20028) }
                            }
                        }
                    }
                }
            }
        } catch (ex: SocketException) {
            ex.printStackTrace()
        }

        BlockTracer2.exit(20028)
        return null
    }

    fun getDnsServers(context: Context): List<String> {
        BlockTracer2.enter(20031)
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returns an empty list when there is no active network or it has no link properties.
        connectivityManager.activeNetwork ?: return emptyList<String>().also { BlockTracer2.exit(20031) }
        val linkProperties =
            connectivityManager.getLinkProperties(connectivityManager.activeNetwork) ?: return emptyList<String>().also { BlockTracer2.exit(20031) }
        val result = ArrayList<String>()
        // A null DNS entry is recorded as "", so the list length matches the number of configured
        // servers.
        linkProperties.dnsServers.forEach { dns ->
            result.add(dns?.hostAddress ?: "")
        }

        BlockTracer2.exit(20031)
        return result
    }

    fun getProxyHost(): String {
        BlockTracer2.enter(20030)
        val cm = getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Without a default proxy the result is "none".
        return (cm.defaultProxy?.host ?: "none").also { BlockTracer2.exit(20030) }
    }
}
