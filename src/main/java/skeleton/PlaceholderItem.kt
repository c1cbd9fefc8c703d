package skeleton

/**
 * The row a list shows in place of its content while that content loads.
 */
class PlaceholderItem
