/*
 * Binds a layout with a ConstraintLayout root, a FrameLayout, three LinearLayouts and a plain
 * View, all required. inflate builds and optionally attaches the tree and passes it to bind. bind
 * finds the five children in a fixed order and builds the holder only if none is null. The first
 * missing child in that order is the one named in the NullPointerException message, and bind runs
 * BlockTracer2 exit before both its return and its throw.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.works.R;
import viewutil.ViewFinder;

/**
 * ViewBinding for [dialog_share_video].
 */
public final class ShareVideoDialogBinding {
    public final ConstraintLayout root;

    public final FrameLayout flBottom;

    public final LinearLayout llShareCopyLink;

    public final LinearLayout llShareWx;

    public final LinearLayout llShareWxMoment;

    /**
     * Typed as a plain View, so its lookup in bind needs no cast.
     */
    public final View vView;

    public ShareVideoDialogBinding(
            ConstraintLayout root,
            FrameLayout flBottom, LinearLayout llShareCopyLink, LinearLayout llShareWx,
            LinearLayout llShareWxMoment, View vView) {
        this.root = root;
        this.flBottom = flBottom;
        this.llShareCopyLink = llShareCopyLink;
        this.llShareWx = llShareWx;
        this.llShareWxMoment = llShareWxMoment;
        this.vView = vView;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static ShareVideoDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(13018);
        View view = inflater.inflate(R.layout.dialog_share_video, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        ShareVideoDialogBinding result = ShareVideoDialogBinding.bind(view);
        BlockTracer2.exit(13018);
        return result;
    }

    public static ShareVideoDialogBinding bind(View view) {
        BlockTracer2.enter(13019);
        int id;
        missingId: {
            id = R.id.flBottom;
            FrameLayout flBottom = (FrameLayout) ViewFinder.findChildViewById(view, id);
            if (flBottom == null) {
                break missingId;
            }

            id = R.id.llShareCopyLink;
            LinearLayout llShareCopyLink = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (llShareCopyLink == null) {
                break missingId;
            }

            id = R.id.llShareWx;
            LinearLayout llShareWx = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (llShareWx == null) {
                break missingId;
            }

            id = R.id.llShareWxMoment;
            LinearLayout llShareWxMoment = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (llShareWxMoment == null) {
                break missingId;
            }

            id = R.id.vView;
            // No cast is applied because the field is a View, so any view with this ID is
            // accepted. The other lookups cast, and a mismatched type there throws
            // ClassCastException.
            View vView = ViewFinder.findChildViewById(view, id);
            if (vView == null) {
                break missingId;
            }

            // Arguments are positional and three share the LinearLayout type, so reordering them
            // would compile yet swap which view each field holds.
            ShareVideoDialogBinding result = new ShareVideoDialogBinding((ConstraintLayout) view,
                    flBottom, llShareCopyLink, llShareWx, llShareWxMoment,
                    vView);
            BlockTracer2.exit(13019);
            return result;
        }
        // Reached only through a break, when id holds the first ID whose lookup returned null; for
        // example, llShareWx when the first two children exist and it does not.
        String missingId = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(13019);
        throw exception;
    }
}
