/*
 * Block-monitoring settings; slowCodeStartUp defaults to 5000 when not supplied.
 */
package anr.config

data class Block(
    val enable: Boolean,
    val customBlock: Int = 0,
    val idleHandlerCheck: Boolean = false,
    val slowCodeStartUp: Int = 5000
)
