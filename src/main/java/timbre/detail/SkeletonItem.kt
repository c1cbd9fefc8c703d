package timbre.detail

/**
 * The skeleton row the detail list shows below its header while the detail loads.
 */
class SkeletonItem
