package items

/** The placeholder row under the package some callers import. */
typealias PlaceholderItem = skeleton.PlaceholderItem
