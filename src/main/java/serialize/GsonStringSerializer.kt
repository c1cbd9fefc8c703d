/*
 * Serializes any value with toJsonOrNull, and turns a null result into an empty string.
 */
package serialize

import com.dorvinia.cylavik.rds.util.toJsonOrNull

class GsonStringSerializer : Codec {

    override fun serialize(any: Any) = any.toJsonOrNull().orEmpty()

}
