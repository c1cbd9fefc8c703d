package callback

/**
 * A callback with no arguments: a click or finish action, or a provider that hands back a value.
 */
fun interface ClickAction {
    operator fun invoke(): Any?
}
