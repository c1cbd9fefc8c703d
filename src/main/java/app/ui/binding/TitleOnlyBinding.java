/*
 * Wraps a layout with a ConstraintLayout root and a single required title. inflate builds it, adds
 * it to parent only when attachToParent is true, and passes the root to bind, which finds the
 * title by id and fails with a NullPointerException naming that id if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import viewutil.ViewFinder;

public final class TitleOnlyBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final MediumTextView titleText;

    public TitleOnlyBinding(@NonNull ConstraintLayout rootLayout,
                             @NonNull MediumTextView titleText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static TitleOnlyBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(4810);
        // Attach set to false means parent only lends layout parameters; the root is added at most
        // once below, which needs a non-null parent.
        View root = inflater.inflate(2131558672, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        TitleOnlyBinding binding = bind(root);
        BlockTracer2.exit(4810);
        return binding;
    }

    @NonNull
    public static TitleOnlyBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4811);
        int id = 2131363640;
        MediumTextView titleText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363640);
        if (titleText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
            BlockTracer2.exit(4811);
            throw e;
}

        // The root cast comes after the title lookup, so a wrong root type shows as
        // ClassCastException, not as a missing view.
        TitleOnlyBinding binding = new TitleOnlyBinding((ConstraintLayout) rootView, titleText);
        BlockTracer2.exit(4811);
        return binding;
  }
}
