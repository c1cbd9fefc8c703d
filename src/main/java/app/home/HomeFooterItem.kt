package app.home

/**
 * The character library's footer item, between the recommended groups and the categories. It
 * carries no data; its class picks the item's delegate.
 */
class HomeFooterItem
