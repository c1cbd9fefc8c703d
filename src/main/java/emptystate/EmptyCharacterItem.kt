package emptystate

/**
 * The one item of a character list that has nothing to show: the list draws its empty state.
 */
class EmptyCharacterItem
