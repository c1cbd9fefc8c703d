package ext

/** The value, or [default] when it is null. */
fun <T : Any> T?.orDefault(default: T): T = this ?: default
