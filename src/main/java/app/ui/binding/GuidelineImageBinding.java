/*
 * Binds an already inflated ConstraintLayout-rooted view to its guideline, image and title
 * children. No inflate is offered, so callers supply the root. bind checks the children in order
 * and throws a NullPointerException naming the first missing id, after closing its BlockTracer2
 * section.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import androidx.viewbinding.ViewBindings;

public final class GuidelineImageBinding {
    public final ConstraintLayout rootView;

    public final Guideline guideline;

    public final ImageView image;

    public final MediumTextView title;

    public GuidelineImageBinding(
            ConstraintLayout rootView,
            Guideline guideline,
            ImageView image,
            MediumTextView title
    ) {
        this.rootView = rootView;
        this.guideline = guideline;
        this.image = image;
        this.title = title;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /** The count of the user's own characters, as the banner layout's action bar reads it. */
    public MediumTextView getMyCharacterCountText() {
        return title;
    }

    public static GuidelineImageBinding bind(View rootView) {
        BlockTracer2.enter(4695);
        int id;
        // Each lookup first stores its id, so breaking out leaves id pointing at the child that
        // was not found; for example, a missing title builds the message from the third id.
        missingId:
        {
            id = 2131362363;
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, 2131362363);
            if (guideline == null) break missingId;

            id = 2131362525;
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, 2131362525);
            if (image == null) break missingId;

            id = 2131363761;
            MediumTextView title = (MediumTextView) ViewBindings.findChildViewById(rootView, 2131363761);
            if (title == null) break missingId;

            // The root must be a ConstraintLayout for this cast to succeed.
            GuidelineImageBinding guidelineImageBinding = new GuidelineImageBinding((ConstraintLayout) rootView, guideline, image, title);
            BlockTracer2.exit(4695);
            return guidelineImageBinding;
        }
        // getResourceName turns the failing id into its full resource name for the exception
        // message.
        String name = rootView.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(name));
        BlockTracer2.exit(4695);
        throw nullPointerException;
    }
}
