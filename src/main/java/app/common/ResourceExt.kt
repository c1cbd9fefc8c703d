package app.common

/** This string resource's text, from the app's context. */
fun Int.string(): String = ResourceUtils.getString(this)

/** This colour resource's value, from the app's context. */
fun Int.color(): Int = ResourceUtils.getColor(this)
