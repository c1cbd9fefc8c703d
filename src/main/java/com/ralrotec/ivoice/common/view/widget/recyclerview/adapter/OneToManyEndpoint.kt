package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter

import kotlin.reflect.KClass

/**
 * Links an item to one of several delegate classes, chosen by its position and the item itself,
 * and optionally links items to ids.
 */
interface OneToManyEndpoint {

  /**
   * Wraps [classLinker] into a [ClassLinker] and sets it.
   */
  fun linkClasses(classLinker: (position: Int, item: Any) -> Class<out BaseItemDelegate>) {
    setClassLinker(object : ClassLinker {
      override fun linkClass(position: Int, item: Any): Class<*> {
        // The narrower declared type restricts results to BaseItemDelegate subclasses, though the
        // linker returns Class<*>.
        val result: Class<out BaseItemDelegate> = classLinker.invoke(position, item)
        return result

      }

    })
  }

  /**
   * Register a `KClass` linker; the returned [KClass] is converted to its Java class.
   */
  fun withKotlinClassLinker(classLinker: (position: Int, item: Any) -> KClass<out BaseItemDelegate>) {
    // The KClass is converted with .java and then handled exactly as in linkClasses.
    linkClasses { position, item ->
      val result = classLinker.invoke(position, item)
      result.java
    }
  }

  /**
   * Wraps [linker] into an [ItemIdLinker] and sets it.
   */
  fun linkItemIds(linker: (position: Int, item: Any) -> Int) {
    setItemIdLinker(object : ItemIdLinker {
      override fun linkItemId(position: Int, item: Any): Int {
        // The lambda runs on every call, and its result is returned unchanged.
        return linker.invoke(position, item)
      }

    })
  }

  /**
   * Sets the linker that picks the delegate class for a position and item.
   *
   * @see ClassLinker
   */
  fun setClassLinker(classLinker: ClassLinker)

  /**
   * Sets the linker that maps a position and item to an id.
   *
   * @see ItemIdLinker
   */
  fun setItemIdLinker(itemIdLinker: ItemIdLinker)
}
