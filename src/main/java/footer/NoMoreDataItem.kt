package footer

/** The last row of a list that has no more pages. */
class NoMoreDataItem
