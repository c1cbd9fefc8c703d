/*
 * Maps an item and its index to an integer view type.
 */
package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter;

/**
 * 多viewType解析
 */
public interface ViewTypeResolver {
    int getViewType(int index, Object item);
}
