package com.ralrotec.ivoice.fragment;

import com.zentezo.component.tekiapm.tracer.block.d_2;

import java.util.Set;

public interface SelectableView {
    Set getSelectedItems();

    void refresh();

    abstract class SelectableViewHelper {
        /**
         * Clears in place. A null or unmodifiable set from getSelectedItems makes this throw.
         */
        public static void clearSelection(SelectableView selectableView) {
            d_2.h(1014);
            selectableView.getSelectedItems().clear();
            d_2.k(1014);
        }
    }
}
