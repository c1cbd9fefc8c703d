/*
 * Declares what the home character library screen must provide: template item hosting and item
 * selection, plus its view model, binding, event handling, visibility and back handling.
 */
package com.ralrotec.ivoice.fragment;

import app.ui.binding.MainHomeBinding;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.business.event.TimestampedFlags;
import com.ralrotec.ivoice.viewmodel.HomeCharacterLibraryViewModel;

public interface HomeCharacterLibraryView extends TemplateItemHost, SelectableView {
    HomeCharacterLibraryViewModel getViewModel();

    MainHomeBinding getPresenter();

    void refreshLibrary();

    void handleEvent(TimestampedFlags flags);

    void setVisible(boolean visible);

    void onBack();

    abstract class HomeCharacterLibraryViewHelper {
        /**
         * Default setup for implementers: it empties the selected set through
         * SelectableViewHelper, between a tracer enter and exit.
         */
        public static void initDefaults(HomeCharacterLibraryView homeCharacterLibraryView) {
            BlockTracer2.enter(1012);
            SelectableView.SelectableViewHelper.clearSelection(homeCharacterLibraryView);
            BlockTracer2.exit(1012);
        }
    }
}
