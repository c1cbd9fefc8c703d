package app.home

/**
 * The creation page's first list item: the function entries under the header. It carries no
 * data; its class picks the item's delegate.
 */
class CreationHeaderItem
