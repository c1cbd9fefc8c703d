/*
 * Declares what the picker fragment screen must provide: template item hosting and selection, plus
 * its binding, an activity result launcher, a file picker holder, reset and visibility.
 */
package com.ralrotec.ivoice.fragment;

import androidx.activity.result.ActivityResultLauncher;

import app.filepicker.FilePickerCloneHolder;

import app.ui.binding.MainHomeFragmentBinding;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public interface PickerFragmentView extends TemplateItemHost, SelectableView {
    MainHomeFragmentBinding getPresenter();

    ActivityResultLauncher getLauncher();

    void resetPicker();

    void setVisible(boolean visible);

    FilePickerCloneHolder getFilePickerLauncherWrapper();

    abstract class PickerFragmentViewHelper {
        /**
         * Default setup that clears the selection in the same way as the library view's helper.
         */
        public static void initDefaults(PickerFragmentView pickerFragmentView) {
            BlockTracer2.enter(1013);
            SelectableView.SelectableViewHelper.clearSelection(pickerFragmentView);
            BlockTracer2.exit(1013);
        }
    }
}
