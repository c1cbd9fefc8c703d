package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter

/**
 * A registered item class; lookups match it exactly or as a supertype.
 */
open class ItemType<T>(val clazz: Class<out T>)
