package country

/**
 * A section header of the calling-code list.
 */
data class CountryHeaderItem(val title: String)
