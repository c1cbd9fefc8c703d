/*
 * Wraps a cloning-status layout whose root is a ConstraintLayout, holding typed references to five
 * of its children in public final fields. The static bind method looks up each child by resource
 * id in a fixed order. Only if all five are found does it pass them, with the cast root, to the
 * constructor; otherwise it throws, naming the first missing id. The class has no inflate method,
 * so callers bind a view inflated elsewhere and then read the fields or getRoot.
 */
package app.timbre.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import org.libpag.PAGView;

import views.ViewFinder;

public final class CloningStatusBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final LinearLayout llCloningStatus;
    @NonNull
    public final LinearLayout llCloningTitle;
    @NonNull
    public final PAGView pagCloning;
    @NonNull
    public final TextView tvCloningStatus;
    @NonNull
    public final MediumTextView tvCloningTitle;

    public CloningStatusBinding(@NonNull ConstraintLayout rootView,
                                @NonNull LinearLayout llCloningStatus,
                                @NonNull LinearLayout llCloningTitle,
                                @NonNull PAGView pagCloning,
                                @NonNull TextView tvCloningStatus,
                                @NonNull MediumTextView tvCloningTitle) {
        this.rootView = rootView;
        this.llCloningStatus = llCloningStatus;
        this.llCloningTitle = llCloningTitle;
        this.pagCloning = pagCloning;
        this.tvCloningStatus = tvCloningStatus;
        this.tvCloningTitle = tvCloningTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CloningStatusBinding bind(@NonNull View rootView) {
        // Opened with the same number that both the return path and the throw path pass to exit,
        // so every way out of bind is matched.
        BlockTracer2.enter(9687);
        int id;
        // Any failed null check falls out of the nested ifs to the break below and reaches the
        // error path. Because id is reassigned just before each lookup, it then holds the id of
        // the first view that was not found.
        missingId:
        {
            id = R.id.llCloningStatus;
            LinearLayout llCloningStatus = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (llCloningStatus != null) {
                id = R.id.llCloningTitle;
                LinearLayout llCloningTitle = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                if (llCloningTitle != null) {
                    id = R.id.pagCloning;
                    PAGView pagCloning = (PAGView) ViewFinder.findChildViewById(rootView, id);
                    if (pagCloning != null) {
                        id = R.id.tvCloningStatus;
                        TextView tvCloningStatus = (TextView) ViewFinder.findChildViewById(rootView, id);
                        if (tvCloningStatus != null) {
                            id = R.id.tvCloningTitle;
                            MediumTextView tvCloningTitle = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
                            if (tvCloningTitle != null) {
                                // The root is cast, not looked up, so a root of another type
                                // throws ClassCastException here rather than the missing-view
                                // error.
                                CloningStatusBinding binding = new CloningStatusBinding((ConstraintLayout) rootView, llCloningStatus, llCloningTitle, pagCloning, tvCloningStatus, tvCloningTitle);
                                BlockTracer2.exit(9687);
                                return binding;
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // For example, if llCloningTitle is absent, id still equals R.id.llCloningTitle, and
        // getResourceName turns it into the package:id/llCloningTitle form used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(9687);
        throw exception;
    }
}
