package serialize

/**
 * Turns an event body into the text that the RDS log stores and sends.
 */
interface Codec {

    fun serialize(any: Any): String
}
