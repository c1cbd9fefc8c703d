/*
 * Resolves the class that an item at a given index maps to.
 */
package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter;

/**
 * 类型映射解析器
 */
public interface ItemClassResolver {
    Class getItemClass(int index, Object item);
}
