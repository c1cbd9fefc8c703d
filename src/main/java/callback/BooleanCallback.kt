package callback

/**
 * A callback with one argument: a checked state, a picked item, a result; it may hand back a value.
 */
fun interface BooleanCallback {
    operator fun invoke(value: Any?): Any?
}
