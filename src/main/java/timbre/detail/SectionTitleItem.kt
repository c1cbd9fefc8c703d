package timbre.detail

/**
 * A section title row of a list: its text and, unless 0, an icon drawn before it.
 */
data class SectionTitleItem(val title: String, val iconResId: Int = 0)
