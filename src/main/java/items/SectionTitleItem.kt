package items

/** The section title row under the package some callers import. */
typealias SectionTitleItem = timbre.detail.SectionTitleItem
