/*
 * Binds the timbre-selection header layout, with a ConstraintLayout root, to typed fields. The
 * inflate method builds the tree and passes it to bind. bind looks up eight child IDs in a fixed
 * order and only then casts the root and constructs the binding. The first missing ID ends the
 * chain with a NullPointerException carrying its resource name.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;
import com.ralrotec.ivoice.works.views.view.CoverSingTimbrePortraitView;

/**
 * 选择音色头部View
 */
public final class ViewGenerateCoverSelectTimbreBinding {
    public final ConstraintLayout rootView;
    public final FrameLayout flTimbreImg;
    public final ImageView ivArrow;
    public final ImageView ivTimbreAvatar;
    public final LinearLayout llTimbreInfo;
    /**
     * A Space widget, yet bind still requires it: leaving it out of the layout makes bind throw
     * just as for any visible view.
     */
    public final Space spaceTimbreGuide;
    public final MediumTextView tvTimbreName;
    public final TextView tvTimbreType;
    public final CoverSingTimbrePortraitView viewTimbreLoop;

    /**
     * The two ImageView arguments are told apart only by position: the first becomes ivArrow, the
     * second ivTimbreAvatar.
     */
    public ViewGenerateCoverSelectTimbreBinding(ConstraintLayout constraintLayout, FrameLayout frameLayout, ImageView imageView, ImageView imageView2, LinearLayout linearLayout, Space space, MediumTextView mediumTextView, TextView textView, CoverSingTimbrePortraitView coverSingTimbrePortraitView) {
        this.rootView = constraintLayout;
        this.flTimbreImg = frameLayout;
        this.ivArrow = imageView;
        this.ivTimbreAvatar = imageView2;
        this.llTimbreInfo = linearLayout;
        this.spaceTimbreGuide = space;
        this.tvTimbreName = mediumTextView;
        this.tvTimbreType = textView;
        this.viewTimbreLoop = coverSingTimbrePortraitView;
    }

    public static ViewGenerateCoverSelectTimbreBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(13108);
        // attachToRoot is false so the returned view is this layout's root. Attaching, if asked,
        // happens next and needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.view_generate_cover_select_timbre, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        ViewGenerateCoverSelectTimbreBinding bind = bind(inflate);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13108);
        return bind;
    }

    /**
     * Accepts any tree that holds these IDs under a ConstraintLayout root, not only one made by
     * inflate.
     */
    public static ViewGenerateCoverSelectTimbreBinding bind(View view) {
        int i;
        // Each exit below repeats this number, once on the success return and once before the
        // throw.
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(13109);
        i = R.id.flTimbreImg;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
        if (frameLayout != null) {
            i = R.id.ivArrow;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                i = R.id.ivTimbreAvatar;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageView2 != null) {
                    i = R.id.llTimbreInfo;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                    if (linearLayout != null) {
                        i = R.id.spaceTimbreGuide;
                        Space space = (Space) ViewBindings.findChildViewById(view, i);
                        if (space != null) {
                            i = R.id.tvTimbreName;
                            MediumTextView mediumTextView = (MediumTextView) ViewBindings.findChildViewById(view, i);
                            if (mediumTextView != null) {
                                i = R.id.tvTimbreType;
                                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                if (textView != null) {
                                    i = R.id.viewTimbreLoop;
                                    CoverSingTimbrePortraitView coverSingTimbrePortraitView = (CoverSingTimbrePortraitView) ViewBindings.findChildViewById(view, i);
                                    if (coverSingTimbrePortraitView != null) {
                                        // Reached only when all eight lookups returned non-null.
                                        ViewGenerateCoverSelectTimbreBinding viewGenerateCoverSelectTimbreBinding = new ViewGenerateCoverSelectTimbreBinding((ConstraintLayout) view, frameLayout, imageView, imageView2, linearLayout, space, mediumTextView, textView, coverSingTimbrePortraitView);
                                        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13109);
                                        return viewGenerateCoverSelectTimbreBinding;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if viewTimbreLoop is absent, the first seven checks pass, i equals
        // R.id.viewTimbreLoop, and that ID's resource name is appended to the message.
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13109);
        throw nullPointerException;
    }
}
