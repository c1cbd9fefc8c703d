package com.ralrotec.ivoice.fragment;

import androidx.activity.result.c_2;

import app.filepicker.FilePickerCloneHolder;

import app.ui.binding.MainHomeFragmentBinding;

import com.zentezo.component.tekiapm.tracer.block.d_2;

public interface PickerFragmentView extends TemplateItemHost, SelectableView {
    MainHomeFragmentBinding getPresenter();

    c_2 getLauncher();

    void resetPicker();

    void setVisible(boolean visible);

    FilePickerCloneHolder getFilePickerLauncherWrapper();

    abstract class PickerFragmentViewHelper {
        /**
         * Same reset as the character library view: only the selection set is cleared, and
         * launcher and picker state stay as they are.
         */
        public static void initDefaults(PickerFragmentView pickerFragmentView) {
            d_2.h(1013);
            SelectableView.SelectableViewHelper.clearSelection(pickerFragmentView);
            d_2.k(1013);
        }
    }
}
