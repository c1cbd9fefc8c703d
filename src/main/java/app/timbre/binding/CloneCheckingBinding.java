/*
 * Wraps an already-inflated view tree in an object whose final fields hold its root
 * ConstraintLayout and three required children, so callers reach them without repeated lookups.
 * The static bind method finds each child under the given view, builds the object only when all
 * three exist, and otherwise throws a NullPointerException naming the first missing ID.
 */
package app.timbre.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.LzFlowLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import org.libpag.PAGView;

public final class CloneCheckingBinding {

    @NonNull
    public final LzFlowLayout flStatus;

    @NonNull
    public final PAGView pagChecking;

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final MediumTextView textCheckingTitle;

    public CloneCheckingBinding(@NonNull ConstraintLayout constraintLayout, @NonNull LzFlowLayout lzFlowLayout, @NonNull PAGView pagView, @NonNull MediumTextView mediumTextView) {
        this.root = constraintLayout;
        this.flStatus = lzFlowLayout;
        this.pagChecking = pagView;
        this.textCheckingTitle = mediumTextView;
    }

    @NonNull
    public static CloneCheckingBinding bind(@NonNull View view) {
        // BlockTracer2.enter and exit are paired under the same number, and exit runs before both
        // the return and the throw, so every enter is matched on either path.
        BlockTracer2.enter(9675);
        // id is reassigned before each lookup so that, at the first null, it still holds the
        // missing child's ID for the message below. For example, if flStatus and pagChecking are
        // found but textCheckingTitle is not, the message ends in id/textCheckingTitle.
        int id = R.id.flStatus;
        LzFlowLayout lzFlowLayout = (LzFlowLayout) ViewBindings.findChildViewById(view, id);
        if (lzFlowLayout != null) {
            id = R.id.pagChecking;
            PAGView pagView = (PAGView) ViewBindings.findChildViewById(view, id);
            if (pagView != null) {
                id = R.id.textCheckingTitle;
                MediumTextView mediumTextView = (MediumTextView) ViewBindings.findChildViewById(view, id);
                if (mediumTextView != null) {
                    CloneCheckingBinding cloneCheckingBinding = new CloneCheckingBinding((ConstraintLayout) view, lzFlowLayout, pagView, mediumTextView);
                    BlockTracer2.exit(9675);
                    return cloneCheckingBinding;
                }
            }
        }
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        BlockTracer2.exit(9675);
        throw nullPointerException;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
