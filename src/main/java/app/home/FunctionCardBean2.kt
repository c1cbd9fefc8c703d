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
)
