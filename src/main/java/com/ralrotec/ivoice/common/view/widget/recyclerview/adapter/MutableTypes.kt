package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter

/**
 * A simple [TypeRegistry] implementation backed by a mutable list.
 */
open class MutableTypes constructor(
  val capacity: Int = 0,
  override val types: MutableList<ItemType<*>> = ArrayList(capacity)
) : TypeRegistry {

  /**
   * Unchecked: the caller must ask for the T the type at this position was registered with.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T> getType(position: Int): ItemType<T> = types[position] as ItemType<T>

  public override fun <T> register(type: ItemType<T>) {
    types.add(type)
  }

  override fun unregister(clazz: Class<*>): Boolean {
    // Removes every entry for clazz. Returns true if any was removed.
    return types.removeAll { it.clazz == clazz }
  }

  /**
   * Exact match wins. Otherwise the first registered supertype wins, so registration order
   * matters. Returns -1 if none match.
   */
  override fun indexOf(clazz: Class<*>): Int {
    // First, exact Class search
    var foundIndex = types.indexOfFirst { it.clazz == clazz }

    // Check the relationship of parent class
    if (foundIndex == -1) {
      foundIndex = types.indexOfFirst { it.clazz.isAssignableFrom(clazz) }
    }

    return foundIndex
  }
}
