/*
 * Binds a small tag view: a FrameLayout root holding a TextView for the tag name. inflate creates
 * it from its layout and optionally attaches it before calling bind. bind checks for the text
 * child and either returns the binding or throws a NullPointerException naming the missing id.
 * BlockTracer2 enter and exit bracket both static methods.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.works.R;

public final class VideoTagBinding {
    public final FrameLayout root;
    public final FrameLayout container;
    public final TextView tagName;

    public VideoTagBinding(FrameLayout root, FrameLayout container, TextView tagName) {
        this.root = root;
        this.container = container;
        this.tagName = tagName;
    }

    public static VideoTagBinding bind(View rootView) {
        BlockTracer2.enter(13129);
        // The cast comes before any lookup, so a root of another type fails with
        // ClassCastException before tagName is checked.
        FrameLayout frameLayout = (FrameLayout) rootView;
        int i = R.id.tagName;
        TextView tagName = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (tagName != null) {
            // root and container are both set to the same rootView object, so changes through
            // either field affect the same view.
            VideoTagBinding binding = new VideoTagBinding(frameLayout, frameLayout, tagName);
            BlockTracer2.exit(13129);
            return binding;
        }
        // With a single required child, i can only be R.id.tagName here.
        NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
        BlockTracer2.exit(13129);
        throw npe;
    }

    public static VideoTagBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(13128);
        // When attachToParent is true, parent must be non-null since addView is called on it
        // directly.
        View root = inflater.inflate(R.layout.view_video_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        VideoTagBinding binding = bind(root);
        BlockTracer2.exit(13128);
        return binding;
    }

    public FrameLayout getRoot() {
        return this.root;
    }
}
