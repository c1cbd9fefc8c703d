package country

/**
 * One row of the calling-code list: its index letter ("#" for the common ones), the country's
 * name and its calling code without "+".
 */
data class CountryCallingCode(
    val section: String,
    val name: String,
    val callingCode: String
)
