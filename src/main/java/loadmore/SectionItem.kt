package loadmore

/** A list row that spans the whole width of a grid, such as a section title. */
interface SectionItem
