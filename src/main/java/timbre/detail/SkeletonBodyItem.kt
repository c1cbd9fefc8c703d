package timbre.detail

/** The placeholder row under the name PlaceholderItemDelegate casts to. */
typealias SkeletonBodyItem = skeleton.PlaceholderItem
