/*
 * Binds six child views of a layout whose root is a ShadowLayout and exposes them through final
 * fields. The static bind method takes a root that was already inflated and looks up each child by
 * id. It returns a binding when every child is found; otherwise it throws a NullPointerException
 * that names the first id it could not find.
 */
package app.timbre.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.ShadowLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

/**
 * The root is read through the public rootView field. The layout must be inflated by the caller
 * and then passed to bind.
 */
public final class ReadingPopupBinding {
    @NonNull
    public final ShadowLayout rootView;

    @NonNull
    public final LinearLayout layoutCollapse;

    @NonNull
    public final LinearLayout layoutDialogReadingPopupPanel;

    @NonNull
    public final LinearLayout layoutHeader;

    @NonNull
    public final LinearLayout layoutLoadingSkeleton;

    @NonNull
    public final RecyclerView rvReadingOptions;

    @NonNull
    public final MediumTextView tvPopupTitle;

    public ReadingPopupBinding(
            @NonNull ShadowLayout rootView,
            @NonNull LinearLayout layoutCollapse,
            @NonNull LinearLayout layoutDialogReadingPopupPanel,
            @NonNull LinearLayout layoutHeader,
            @NonNull LinearLayout layoutLoadingSkeleton,
            @NonNull RecyclerView rvReadingOptions,
            @NonNull MediumTextView tvPopupTitle) {
        this.rootView = rootView;
        this.layoutCollapse = layoutCollapse;
        this.layoutDialogReadingPopupPanel = layoutDialogReadingPopupPanel;
        this.layoutHeader = layoutHeader;
        this.layoutLoadingSkeleton = layoutLoadingSkeleton;
        this.rvReadingOptions = rvReadingOptions;
        this.tvPopupTitle = tvPopupTitle;
    }

    /**
     * Uses the same chain of nested null checks, and the lookups run in the order shown. If both
     * layoutHeader and rvReadingOptions are absent, only layoutHeader is reported, because the
     * chain stops there.
     */
    @NonNull
    public static ReadingPopupBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9861);
        int id;
        id = R.id.layoutCollapse;
        LinearLayout layoutCollapse = (LinearLayout) ViewFinder.findView(rootView, id);
        if (layoutCollapse != null) {
            id = R.id.layoutDialogReadingPopupPanel;
            LinearLayout layoutDialogReadingPopupPanel = (LinearLayout) ViewFinder.findView(rootView, id);
            if (layoutDialogReadingPopupPanel != null) {
                id = R.id.layoutHeader;
                LinearLayout layoutHeader = (LinearLayout) ViewFinder.findView(rootView, id);
                if (layoutHeader != null) {
                    id = R.id.layoutLoadingSkeleton;
                    LinearLayout layoutLoadingSkeleton = (LinearLayout) ViewFinder.findView(rootView, id);
                    if (layoutLoadingSkeleton != null) {
                        id = R.id.rvReadingOptions;
                        RecyclerView rvReadingOptions = (RecyclerView) ViewFinder.findView(rootView, id);
                        if (rvReadingOptions != null) {
                            id = R.id.tvPopupTitle;
                            MediumTextView tvPopupTitle = (MediumTextView) ViewFinder.findView(rootView, id);
                            if (tvPopupTitle != null) {
                                // rootView is cast to ShadowLayout only here, after all six
                                // children have been found, so a root of another class throws
                                // ClassCastException at this point.
                                ReadingPopupBinding binding = new ReadingPopupBinding((ShadowLayout) rootView, layoutCollapse, layoutDialogReadingPopupPanel, layoutHeader, layoutLoadingSkeleton, rvReadingOptions, tvPopupTitle);
                                BlockTracer2.exit(9861);
                                return binding;
                            }
                        }
                    }
                }
            }
        }
        // id still holds the last value assigned to it, which is the id whose lookup returned
        // null.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException missingIdException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // exit is called before the throw so that it stays matched with the enter call at the top.
        BlockTracer2.exit(9861);
        throw missingIdException;
    }
}
