/*
 * Binds three required ImageViews under a ConstraintLayout root, looked up in a fixed order. It
 * throws a NullPointerException that names the first missing view. The tracer enter and exit calls
 * use the same number on both the return path and the throw path.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import views.ViewFinder;

public final class ConstraintImagesBinding {
    public final ConstraintLayout rootLayout;
    public final ImageView imageFirst;
    public final ImageView imageSecond;
    public final ImageView imageThird;

    public ConstraintImagesBinding(ConstraintLayout rootView, ImageView imageFirst,
            ImageView imageSecond, ImageView imageThird) {
        this.rootLayout = rootView;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
    }

    public ConstraintLayout getRootView() {
        return rootLayout;
    }

    /**
     * Also called by IncludeLayoutBinding on an included child view, so a failure here propagates
     * out of that caller's bind with this class's message.
     */
    public static ConstraintImagesBinding bind(View rootView) {
        BlockTracer2.enter(4771);
        // id of the view looked up last, reported when it is missing
        int id;
        id = 2131361998;
        ImageView imageFirst = (ImageView) ViewFinder.findChildViewById(rootView, 2131361998);
        if (imageFirst != null) {
            id = 2131362613;
            ImageView imageSecond = (ImageView) ViewFinder.findChildViewById(rootView, 2131362613);
            if (imageSecond != null) {
                id = 2131363967;
                ImageView imageThird = (ImageView) ViewFinder.findChildViewById(rootView, 2131363967);
                if (imageThird != null) {
                    // The root is cast only after all three images are found; a root of another
                    // type gives ClassCastException instead.
                    ConstraintImagesBinding binding =  new ConstraintImagesBinding((ConstraintLayout) rootView, imageFirst, imageSecond, imageThird);
                    BlockTracer2.exit(4771);
                    return binding;
                }
            }
        }
        // Example: imageFirst is present and imageSecond is absent. The message reports
        // imageSecond's resource name, and imageThird is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4771);
        throw exception;
    }
}
