/*
 * Binds a LinearLayout-rooted panel layout to its frame, image, divider and title children. The
 * one-argument inflate delegates with no parent. The three-argument form inflates detached and
 * adds the view to parent only when asked, then bind resolves the four children in order. A
 * missing child produces a NullPointerException with its resource name, and every exit path closes
 * the BlockTracer2 section opened on entry.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import androidx.viewbinding.ViewBindings;

public final class PanelBinding {
    public final LinearLayout rootView;

    public final FrameLayout frame;

    public final ImageView image;

    public final View divider;

    public final MediumTextView title;

    public PanelBinding(
            LinearLayout rootView,
            FrameLayout frame,
            ImageView image,
            View divider,
            MediumTextView title
    ) {
        this.rootView = rootView;
        this.frame = frame;
        this.image = image;
        this.divider = divider;
        this.title = title;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passing a null parent and false means the root gets no parent layout params and is not
     * attached anywhere.
     */
    public static PanelBinding inflate(LayoutInflater inflater) {
        BlockTracer2.enter(4541);
        PanelBinding inflate = inflate(inflater, null, false);
        BlockTracer2.exit(4541);
        return inflate;
    }

    public static PanelBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        BlockTracer2.enter(4542);
        View root = inflater.inflate(2131558429, parent, false);
        // attachToParent true with a null parent would make this addView call throw, so callers
        // that attach must pass a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        PanelBinding bind = bind(root);
        BlockTracer2.exit(4542);
        return bind;
    }

    public static PanelBinding bind(View rootView) {
        BlockTracer2.enter(4543);
        int id;
        // Each id is assigned before its lookup, so a break reports the view that failed, such as
        // the fourth id when title is absent.
        missingId:
        {
            id = 2131362313;
            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131362313);
            if (frame == null) break missingId;

            id = 2131362448;
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, 2131362448);
            if (image == null) break missingId;

            id = 2131363411;
            View divider = ViewBindings.findChildViewById(rootView, 2131363411);
            if (divider == null) break missingId;

            id = 2131363788;
            MediumTextView title = (MediumTextView) ViewBindings.findChildViewById(rootView, 2131363788);
            if (title == null) break missingId;

            // The root has to be a LinearLayout for this cast.
            PanelBinding panelBinding = new PanelBinding((LinearLayout) rootView, frame, image, divider, title);
            BlockTracer2.exit(4543);
            return panelBinding;
        }
        String name = rootView.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(name));
        BlockTracer2.exit(4543);
        throw nullPointerException;
    }
}
