/*
 * Wraps a layout whose root is a FrameLayout holding one required rounded image. inflate builds it
 * from its resource, adds it to parent only when asked, and passes the root to bind, which checks
 * that the image is present before pairing it with the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.NewRoundedCornerImageView;

import viewutil.ViewFinder;

public final class ImageFrameBinding {
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final NewRoundedCornerImageView image;

    public ImageFrameBinding(@NonNull FrameLayout rootLayout,
                              @NonNull NewRoundedCornerImageView image) {
        this.rootLayout = rootLayout;
        this.image = image;
    }

    /** The image under the name of its id, as the banner pages read it. */
    @NonNull
    public NewRoundedCornerImageView getBanner() {
        return image;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ImageFrameBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(4726);
        // The parent, which may be null when attachToParent is false, supplies layout parameters
        // only; the root is added at most once, in the step below.
        View root = inflater.inflate(2131558605, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ImageFrameBinding binding = bind(root);
        BlockTracer2.exit(4726);
        return binding;
    }

    @NonNull
    public static ImageFrameBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4727);
        // With only one lookup there is no labeled block; a null result throws at once, after the
        // matching BlockTracer2.exit.
        int id = 2131361931;
        NewRoundedCornerImageView image = (NewRoundedCornerImageView) ViewFinder.findChildViewById(rootView, 2131361931);
        if (image == null) {
            String missingId = rootView.getResources().getResourceName(id);
            NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
            BlockTracer2.exit(4727);
            throw e;
        }

        // The root cast happens after the image is found, so a root that is not a FrameLayout
        // fails with ClassCastException rather than the missing-view message.
        ImageFrameBinding binding = new ImageFrameBinding((FrameLayout) rootView, image);
        BlockTracer2.exit(4727);
        return binding;
}
}
