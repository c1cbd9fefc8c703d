/*
 * Inflates a layout straight into a given parent and binds its children: a content FrameLayout,
 * back and share icons, a SwipeBackLayout and two background views. rootView is the parent itself,
 * typed as plain View, because inflate attaches the inflated layout to that parent and then binds
 * against it.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.works.R;
import com.ralrotec.ivoice.works.views.view.SwipeBackLayout;

public final class GenerateVideoPagerBinding2 {
    /**
     * Holds the parent passed to inflate, or whatever view was given to bind. No cast is made, so
     * any View type is accepted.
     */
    public final View rootView;

    public final FrameLayout contentFrame;

    public final ImageView backIcon;

    public final ImageView shareIcon;

    public final SwipeBackLayout swipeLayout;

    public final View swipeBackBackground;

    public final View background;

    public GenerateVideoPagerBinding2(View rootView, FrameLayout contentFrame,
            ImageView backIcon, ImageView shareIcon,
            SwipeBackLayout swipeLayout, View swipeBackBackground,
            View background) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.backIcon = backIcon;
        this.shareIcon = shareIcon;
        this.swipeLayout = swipeLayout;
        this.swipeBackBackground = swipeBackBackground;
        this.background = background;
    }

    /**
     * Rejects a null parent with a NullPointerException whose message is parent, because the
     * layout has to be attached to a container that bind can then search.
     */
    public static GenerateVideoPagerBinding2 inflate(LayoutInflater inflater,
            ViewGroup parent) {
        BlockTracer2.enter(13053);
        if (parent == null) {
            NullPointerException nullPointerException = new NullPointerException("parent");
            BlockTracer2.exit(13053);
            throw nullPointerException;
        }
        // The two-argument inflate attaches the result to parent, so these views are in parent's
        // tree before bind looks them up.
        inflater.inflate(R.layout.layout_generate_video_pager, parent);
        GenerateVideoPagerBinding2 binding = bind(parent);
        BlockTracer2.exit(13053);
        return binding;
    }

    public static GenerateVideoPagerBinding2 bind(View rootView) {
        BlockTracer2.enter(13054);
        // Breaks out with the id of the first required view that is missing.
        int id;
        // The lookups cover the whole subtree below rootView, so if that parent holds other
        // children, any descendant with one of these ids can be matched.
        missingId: {
            id = R.id.flGenerateVoiceContent;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.ivShareImage;
            ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
            if (shareIcon == null) {
                break missingId;
            }

            id = R.id.swipeBackLayout;
            SwipeBackLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeLayout == null) {
                break missingId;
            }

            id = R.id.swipeBackLayoutBg;
            View swipeBackBackground = ViewBindings.findChildViewById(rootView, id);
            if (swipeBackBackground == null) {
                break missingId;
            }

            id = R.id.viewBg;
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            // rootView is passed through without a cast, so this step cannot fail once all six
            // lookups succeed.
            GenerateVideoPagerBinding2 bind = new GenerateVideoPagerBinding2(rootView, contentFrame,
                    backIcon, shareIcon, swipeLayout, swipeBackBackground, background);
            BlockTracer2.exit(13054);
            return bind;
        }
        // id holds the first absent lookup; if only viewBg were missing, the message would name
        // the viewBg entry.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(13054);
        throw nullPointerException;
    }
}
