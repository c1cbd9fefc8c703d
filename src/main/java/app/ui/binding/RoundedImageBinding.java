/*
 * Binds an already inflated FrameLayout root to one rounded image child, throwing a
 * NullPointerException with the resource name when that child is absent. Tracing enters and exits
 * on one number around both outcomes.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.NewRoundedCornerImageView;

import androidx.viewbinding.ViewBindings;

public final class RoundedImageBinding {
    public final FrameLayout rootView;

    public final NewRoundedCornerImageView image;

    public RoundedImageBinding(FrameLayout rootView, NewRoundedCornerImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /** The image under the name of its id, as the clone cards read it. */
    public NewRoundedCornerImageView getIvCloneCardIcon() {
        return image;
    }

    public static RoundedImageBinding bind(View rootView) {
        BlockTracer2.enter(4703);
        // id is held in a variable so the error path can look up its resource name.
        int id = 2131362460;
        NewRoundedCornerImageView image = (NewRoundedCornerImageView) ViewBindings.findChildViewById(rootView, 2131362460);
        if (image == null) {
            String name = rootView.getResources().getResourceName(id);
            NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(name));
            BlockTracer2.exit(4703);
            throw nullPointerException;
        }
        // The root must be a FrameLayout; a different type throws ClassCastException at this cast.
        RoundedImageBinding roundedImageBinding = new RoundedImageBinding((FrameLayout) rootView, image);
        BlockTracer2.exit(4703);
        return roundedImageBinding;
    }
}
