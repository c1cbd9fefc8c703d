/*
 * Renders a throwable and its cause chain as "SimpleName: message" entries joined by arrows. It
 * stops at a null cause, a self-cause, or after eleven entries. A null receiver returns null.
 */
package app.util2

fun Throwable?.formatThrowableChain(): String? {
    if (this != null) {
        val msg = StringBuilder()
        var each: Throwable? = this
        var depth: Int = 0
        while (each != null && depth <= 10) {
            msg.append(each.javaClass.simpleName).append(": ").append(each.message)
            each = if (each != each.cause) each.cause else null
            if (each != null) {
                msg.append("\n -> ")
            }
            ++depth
        }
        return msg.toString()
    }
    return null
}
