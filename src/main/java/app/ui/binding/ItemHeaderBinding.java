/*
 * Wraps a header item layout rooted at a ConstraintLayout. inflate builds it, optionally adds it
 * to a parent and binds the new root. bind looks up the header row, the title and the divider by
 * id and stops at the first one absent with a NullPointerException naming that resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import viewutil.ViewFinder;

public final class ItemHeaderBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final LinearLayout headerRow;

    @NonNull
    public final MediumTextView titleText;

    @NonNull
    public final View divider;

    public ItemHeaderBinding(@NonNull ConstraintLayout rootLayout,
                              @NonNull LinearLayout headerRow,
                              @NonNull MediumTextView titleText, @NonNull View divider) {
        this.rootLayout = rootLayout;
        this.headerRow = headerRow;
        this.titleText = titleText;
        this.divider = divider;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(4590);
        // Attach set to false keeps the inflater from adding the root, so it is added once by
        // addView below and only if asked; parent must be non-null in that case.
        View root = inflater.inflate(2131558510, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ItemHeaderBinding binding = bind(root);
        BlockTracer2.exit(4590);
        return binding;
    }

    @NonNull
    public static ItemHeaderBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4591);
        // Each lookup records its id so that a missing view can be reported by name.
        int id = 2131362991;
        // Lookups run in ascending id order; e.g. with the row and title found and the divider
        // absent, id holds the divider's id when the break reaches the shared error code.
        missingId: {
        LinearLayout headerRow = (LinearLayout) ViewFinder.findChildViewById(rootView, 2131362991);
        if (headerRow == null) {
            break missingId;
        }

        id = 2131363788;
        MediumTextView titleText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363788);
        if (titleText == null) {
            break missingId;
        }

        id = 2131364015;
        View divider = ViewFinder.findChildViewById(rootView, 2131364015);
        if (divider == null) {
            break missingId;
        }
        // The root is cast only after all three children are found, so a root of another type
        // fails with ClassCastException instead of the missing-view message.
        ItemHeaderBinding binding = new ItemHeaderBinding((ConstraintLayout) rootView, headerRow, titleText, divider);
        BlockTracer2.exit(4591);
        return binding;
}
        // Only a break out of the block above gets here, so id names the view that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4591);
        throw e;
    }
}
