package items

/** The detail skeleton row under the name some callers use. */
typealias SpacerItem = timbre.detail.SkeletonItem
