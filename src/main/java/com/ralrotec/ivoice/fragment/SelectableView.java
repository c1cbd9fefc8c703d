/*
 * A selectable view exposes its selected set and a refresh hook.
 */
package com.ralrotec.ivoice.fragment;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.Set;

public interface SelectableView {
    Set getSelectedItems();

    void refresh();

    abstract class SelectableViewHelper {
        /**
         * Clears the set in place, so it must be non-null and mutable; refresh is not called.
         */
        public static void clearSelection(SelectableView selectableView) {
            BlockTracer2.enter(1014);
            selectableView.getSelectedItems().clear();
            BlockTracer2.exit(1014);
        }
    }
}
