/*
 * Holds one selected index in a static field shared across the process, with -1 meaning no
 * selection. The setter and updateSelectedStart both overwrite it, and resetSelectedIndex puts -1
 * back.
 */
package com.ralrotec.ivoice.works.utils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel;

public final class WorkSelectionHolder {
    public static final WorkSelectionHolder INSTANCE = new WorkSelectionHolder();
    /**
     * Starts at -1, and resetSelectedIndex restores the same value, so -1 is the "nothing
     * selected" marker.
     */
    public static int selectedIndex = -1;

    public static ReadFileModel createEmptyReadFileModel() {
         BlockTracer2.enter(10349);
         // Delegates to the ReadFileModel companion factory, passing an empty content path.
         ReadFileModel readFileModel = ReadFileModel.Companion.createFromSrcContentPath("");
         BlockTracer2.exit(10349);
         return readFileModel;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static void resetSelectedIndex() {
        selectedIndex = -1;
    }

    public static void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    /**
     * Keeps the edit box's selection start as the shared cursor index.
     */
    public static void updateSelectedStart(int start) {
        selectedIndex = start;
    }
}
