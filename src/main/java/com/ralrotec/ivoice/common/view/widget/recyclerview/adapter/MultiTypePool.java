/*
 * Registers ItemType entries and looks them up by class or by position.
 */
package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter;

public interface MultiTypePool {
    void register(ItemType cls);

    boolean isRegistered(Class cls);

    int indexOf(Class cls);

    ItemType getType(int i);
}
