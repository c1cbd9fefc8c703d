/*
 * Encodes a value's toString text as UTF-8 bytes, then renders those bytes as a hex string through
 * HexUtil.
 */
package serialize

import app.transaction.HexUtil

class HexStringSerializer : Codec {

    override fun serialize(any: Any): String {
        return HexUtil.toHex(any.toString().toByteArray(Charsets.UTF_8))
    }

}
