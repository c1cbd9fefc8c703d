/*
 * Binds a FrameLayout-rooted layout to its frame, image and divider children. inflate creates the
 * layout detached, optionally adds it to a parent, then calls bind. bind looks the children up in
 * order and throws a NullPointerException naming the first missing id. Each path exits
 * BlockTracer2 on the number it entered with.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import androidx.viewbinding.ViewBindings;

public final class FrameBinding {
    public final FrameLayout rootView;

    public final FrameLayout frame;

    public final ImageView image;

    public final View divider;

    public FrameBinding(
            FrameLayout rootView,
            FrameLayout frame,
            ImageView image,
            View divider
    ) {
        this.rootView = rootView;
        this.frame = frame;
        this.image = image;
        this.divider = divider;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FrameBinding inflate(LayoutInflater inflater) {
        BlockTracer2.enter(4549);
        FrameBinding inflate = inflate(inflater, null, false);
        BlockTracer2.exit(4549);
        return inflate;
    }

    public static FrameBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        BlockTracer2.enter(4550);
        // Inflating with attachToRoot false lets parent supply layout params without adding the
        // view. The addView below does the attaching, and a true flag with a null parent fails
        // there.
        View root = inflater.inflate(2131558447, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        FrameBinding bind = bind(root);
        BlockTracer2.exit(4550);
        return bind;
    }

    public static FrameBinding bind(View rootView) {
        BlockTracer2.enter(4551);
        int id;
        // id is updated before each lookup, so a break out of this block leaves it naming the view
        // that was missing.
        missingId:
        {
            id = 2131362269;
            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131362269);
            if (frame == null) break missingId;

            id = 2131362448;
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, 2131362448);
            if (image == null) break missingId;

            id = 2131363426;
            View divider = ViewBindings.findChildViewById(rootView, 2131363426);
            if (divider == null) break missingId;

            // The cast requires the layout root to be a FrameLayout; any other root type throws
            // ClassCastException.
            FrameBinding frameBinding = new FrameBinding((FrameLayout) rootView, frame, image, divider);
            BlockTracer2.exit(4551);
            return frameBinding;
        }
        String name = rootView.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(name));
        BlockTracer2.exit(4551);
        throw nullPointerException;
    }
}
