/*
 * Gives typed access to the overlay shown after a synthesis submission, with an avatar in a frame,
 * a loading image, an in-progress count and a success title. inflate inflates the overlay layout,
 * adds it to the parent if asked, and hands the tree to bind. bind finds five required children
 * one by one and constructs the binding when all are present. If one is missing, it throws a
 * NullPointerException naming that view's resource. The public root field is the way to reach the
 * top view. Every exit from both static methods, including the throw, is preceded by a matching
 * BlockTracer2.exit.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;

public final class SynthesisSubmitSuccessBinding {
    public final ConstraintLayout root;
    public final ImageView ivAvatar;
    public final ImageView ivLoading;
    public final FrameLayout layoutAvatar;
    public final TextView tvInProgressCount;
    public final MediumTextView tvSubmitSuccess;

    public SynthesisSubmitSuccessBinding(ConstraintLayout root, ImageView ivAvatar, ImageView ivLoading, FrameLayout layoutAvatar, TextView tvInProgressCount, MediumTextView tvSubmitSuccess) {
        this.root = root;
        this.ivAvatar = ivAvatar;
        this.ivLoading = ivLoading;
        this.layoutAvatar = layoutAvatar;
        this.tvInProgressCount = tvInProgressCount;
        this.tvSubmitSuccess = tvSubmitSuccess;
    }

    /**
     * The nested checks fix the lookup order: ivAvatar, ivLoading, layoutAvatar,
     * tvInProgressCount, tvSubmitSuccess. i always names the one being checked. For example, a
     * missing ivLoading leaves i equal to R.id.ivLoading, and the later three lookups are skipped.
     */
    public static SynthesisSubmitSuccessBinding bind(View rootView) {
        BlockTracer2.enter(13125);
        int i = R.id.ivAvatar;
        ImageView ivAvatar = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (ivAvatar != null) {
            i = R.id.ivLoading;
            ImageView ivLoading = (ImageView) ViewBindings.findChildViewById(rootView, i);
            if (ivLoading != null) {
                i = R.id.layoutAvatar;
                FrameLayout layoutAvatar = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
                if (layoutAvatar != null) {
                    i = R.id.tvInProgressCount;
                    TextView tvInProgressCount = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (tvInProgressCount != null) {
                        i = R.id.tvSubmitSuccess;
                        MediumTextView tvSubmitSuccess = (MediumTextView) ViewBindings.findChildViewById(rootView, i);
                        if (tvSubmitSuccess != null) {
                            // The cast requires the root view itself to be a ConstraintLayout; a
                            // view of another class fails here with ClassCastException.
                            SynthesisSubmitSuccessBinding binding = new SynthesisSubmitSuccessBinding((ConstraintLayout) rootView, ivAvatar, ivLoading, layoutAvatar, tvInProgressCount, tvSubmitSuccess);
                            BlockTracer2.exit(13125);
                            return binding;
                        }
                    }
                }
            }
        }
        // The message is built from the resource name of i, so it names the exact missing view.
        // Tracing exits before the exception leaves the method.
        NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
        BlockTracer2.exit(13125);
        throw npe;
    }

    public static SynthesisSubmitSuccessBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(13124);
        // parent is used for layout params during inflation but is added to only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.view_synthesis_submit_success_overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        SynthesisSubmitSuccessBinding binding = bind(root);
        BlockTracer2.exit(13124);
        return binding;
    }
}
