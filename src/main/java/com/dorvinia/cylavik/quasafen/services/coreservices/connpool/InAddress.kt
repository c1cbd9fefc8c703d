/*
 * Describes one connection endpoint by host, port, endpoint type and an optional resolved address,
 * and carries mutable per-connection timing, error and retry state. Equality, hashing and ordering
 * rest on type, port, host and the lazily fixed addr. The companion holds the type and
 * header-version constants, plus helpers that pack an address into an Int and test for TLS.
 */
package com.dorvinia.cylavik.quasafen.services.coreservices.connpool

import androidx.annotation.Keep
import java.io.Serializable
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import netlog.NetLogger
import org.json.JSONObject

/**
 * Desc: ip地址包装
 */
class InAddress(val host: String,
                val port: Int,
                val type: Int,
                var address: InetAddress? = null,
                val ver: Int = HEADER_BODY_ENC_VER.toInt())
    : Comparable<InAddress>, Serializable {

    /**
     * Leaves host empty, so addr comes straight from the given address.
     */
    internal constructor(address: InetAddress, port: Int, type: Int) : this("", port, type, address)

    var key: ByteArray? = null
    var connSocketTime: Long = 0           // 建联时耗
    var resolveTime: Long = 0           //dns解析时耗
    var resolveStatus: Int = 0
    var resolveType: Int = 0
    var hostType: Int = 0
    var proxyList: Array<InAddress>? = null

    var from: From = From.TCP
    var rdsTcpRcode: Int = 1000
    var connId: Long = -1
    var errMsg: String? = ""
    var dnsType: String = "all_resolve_failure"

    //重试相关
    var index: Int = -1 //该IP在获取IP列表时候的下标
    var retryCount: Int = 3//每条链路连接失败时最大重试连接的次数
        set(value) {
            // Clamps to 1..3; for example, 0 becomes 1 and 5 becomes 3.
            field = Math.max(1, Math.min(3, value))
        }
    //懒加载
    val addr: InetAddress by lazy {
         runBlocking {
             address ?: InetAddress.getByAddress(host, byteArrayOf(127, 0, 0, 1))
         }
    }


    enum class From {
        TCP,
        HTTP,
        HTTP_BAK
    }


    override fun equals(other: Any?): Boolean {
        if (other !is InAddress)
            return false

        // The ver and key fields play no part in equality; address counts only through addr.
        return if (this.type != other.type || this.port != other.port || this.host != other.host) {
            false
        } else addr == other.addr
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + port
        result = 31 * result + host.hashCode()
        // Uses addr, the same value equals compares, so equal objects get equal hashes.
        result = 31 * result + addr.hashCode()
        return result
    }


    override fun toString(): String {
        // HC (1) and any other unlisted type print as "hc".
        val typeName: String = when (type) {
            DNS -> "dns"
            3 -> "svr_dns"
            4 -> "wap_hc"
            else -> "hc"
        }
        // Reads address rather than addr, so an unset address prints as null and the lazy value is
        // not triggered.
        return "$host/${address?.hostAddress}:$port($typeName) ver=$ver"
    }

    override fun compareTo(other: InAddress): Int {
        if (type != other.type)
            return type - other.type
        if (port != other.port)
            return port - other.port
        val host = host.compareTo(other.host)
        // Orders by type, then port, then host, and finally by the difference of the addr hash
        // codes.
        return if (host != 0) host else addr.hashCode() - other.addr.hashCode()
    }

    @Keep
    companion object {

        const val DNS = 2

        internal const val HC = 1

        const val HOST_TYPE_LIZHI = 0

        const val HOST_TYPE_APPA = 1

        private const val serialVersionUID = 1L

        const val HEADER_SSL_VER: Byte = 3

        const val HEADER_BODY_ENC_VER: Byte = 5
        val EMPTY_ADDR = emptyArray<InAddress>()

        fun InetAddressArrayToString(hosts: Array<InetAddress>): String {
            val sb = StringBuffer()
            for (host in hosts) {
                // Every element gets a leading comma, so a non-empty result starts with "," and an
                // empty array gives "".
                sb.append(",").append(host)
            }
            return sb.toString()
        }

        @JvmStatic
        fun address2Int(inAddress: InAddress?): Int {
            var ip = 0
            try {
                val bytes = inAddress?.addr?.address
                if (bytes != null && bytes.size >= 4) {
                    ip = (bytes[3].toInt()
                            and 0xFF shl 0
                            or (bytes[2].toInt()
                            shl 8 and 0xFF00)
                            or (bytes[1].toInt()
                            shl 16 and 0xFF0000)
                            or (bytes[0].toInt()
                            shl 24 and -0x1000000))
                }
            } catch (e: Exception) {
                NetLogger.log(NetLogger.getTag(), "address2Int,message is ".plus(e.message))
            }

            return ip
        }

        fun isTLS(inAddress: InAddress?): Boolean {
            // Only HC entries with ver 3 qualify. The default ver is HEADER_BODY_ENC_VER (5), so
            // default-built entries are not TLS.
            return inAddress != null && inAddress.type == HC && inAddress.ver == HEADER_SSL_VER.toInt()
        }

        private fun toInAddress(host: String, addr: Array<InetAddress>, ports: IntArray): Array<InAddress> {
            var res = ports.flatMap { port ->
                addr.map {
                    InAddress(host, port, DNS, it).apply {
                        from = From.TCP
                    }
                }
            }
            return res.toTypedArray()
        }

        fun parse2Addr(host: String, ports: IntArray, needHttpDnsFallBack: Boolean, ipsInfo: JSONObject?): Array<InAddress> {
            val empty = EMPTY_ADDR

            return empty
        }

        fun parse2Addr(hosts: Array<String>, ports: IntArray, ipsInfo: JSONObject?): Array<InAddress> {
            for (host in hosts) {
                // Returns the first host whose lookup gives a non-empty array.
                val addrs = parse2Addr(host, ports, true, ipsInfo)
                if (addrs.isNotEmpty()) return addrs
            }
            return EMPTY_ADDR
        }
    }
}
