/*
 * Returns view type 0 for every item, whatever its index, so all items share one layout.
 */
package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter;

public final class DefaultViewTypeResolver implements ViewTypeResolver {
    @Override
    public int getViewType(int viewType, Object item) {
        return 0;
    }
}
