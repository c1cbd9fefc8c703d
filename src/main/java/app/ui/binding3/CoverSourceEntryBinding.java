/*
 * Binds the views of a cover source entry item: an emoji image and text inside a frame, a new
 * badge, and a title. inflate creates the item from its layout and optionally adds it to a parent
 * before calling bind. bind resolves five required children in order and throws a
 * NullPointerException with the first missing id's resource name when one is absent. Callers reach
 * the root through the public root field. Both static methods report to BlockTracer2 with enter
 * and exit calls, including before the throw.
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

public final class CoverSourceEntryBinding {
    public final ConstraintLayout root;
    public final ImageView ivEmoji;
    public final ImageView ivNewBadge;
    public final FrameLayout layoutEmoji;
    public final TextView tvEmoji;
    public final MediumTextView tvTitle;

    public CoverSourceEntryBinding(ConstraintLayout root, ImageView ivEmoji, ImageView ivNewBadge, FrameLayout layoutEmoji, TextView tvEmoji, MediumTextView tvTitle) {
        this.root = root;
        this.ivEmoji = ivEmoji;
        this.ivNewBadge = ivNewBadge;
        this.layoutEmoji = layoutEmoji;
        this.tvEmoji = tvEmoji;
        this.tvTitle = tvTitle;
    }

    /**
     * Lookups stop at the first absent child. i keeps that child's id for the error, so a layout
     * lacking both layoutEmoji and tvTitle reports layoutEmoji, because it is checked first.
     */
    public static CoverSourceEntryBinding bind(View rootView) {
        BlockTracer2.enter(13121);
        int i = R.id.ivEmoji;
        ImageView ivEmoji = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (ivEmoji != null) {
            i = R.id.ivNewBadge;
            ImageView ivNewBadge = (ImageView) ViewBindings.findChildViewById(rootView, i);
            if (ivNewBadge != null) {
                i = R.id.layoutEmoji;
                FrameLayout layoutEmoji = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
                if (layoutEmoji != null) {
                    i = R.id.tvEmoji;
                    TextView tvEmoji = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (tvEmoji != null) {
                        i = R.id.tvTitle;
                        MediumTextView tvTitle = (MediumTextView) ViewBindings.findChildViewById(rootView, i);
                        if (tvTitle != null) {
                            // rootView is cast to ConstraintLayout here, so another root type
                            // fails with ClassCastException even though all children were found.
                            CoverSourceEntryBinding binding = new CoverSourceEntryBinding((ConstraintLayout) rootView, ivEmoji, ivNewBadge, layoutEmoji, tvEmoji, tvTitle);
                            BlockTracer2.exit(13121);
                            return binding;
                        }
                    }
                }
            }
        }
        // Calling exit before throwing keeps each enter(13121) matched on the error path as well.
        NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
        BlockTracer2.exit(13121);
        throw npe;
    }

    public static CoverSourceEntryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(13120);
        // Inflating detached and then calling addView gives the same result as attaching directly.
        // It still needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.view_item_generate_cover_source_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        CoverSourceEntryBinding binding = bind(root);
        BlockTracer2.exit(13120);
        return binding;
    }
}
