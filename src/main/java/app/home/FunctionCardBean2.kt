package app.home

/**
 * Only actionUrl may be null; every other field is required.
 */
data class FunctionCardBean2(
    val cardKey: String,
    val title: String,
    val subTitle: String,
    val iconUrl: String,
    val actionUrl: String?,
    val isExpanded: Boolean
) {
    /** The names the home page's card list reads the title and icon by. */
    val mediumTitle: String get() = title
    val resUrl: String get() = iconUrl
}
