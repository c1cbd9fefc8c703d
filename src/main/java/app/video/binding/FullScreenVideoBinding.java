/*
 * Holds the views of the full-screen video layout: a FrameLayout root with a close button, a
 * StyledPlayerView and an error text view. inflate builds the layout and passes its root to bind.
 * bind looks up each child by id, then either returns a binding holding all three or throws an
 * exception naming the first one missing.
 */
package app.video.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.player.R;

/**
 * View binding for the full-screen video layout.
 */
public final class FullScreenVideoBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final StyledPlayerView playerView;

    @NonNull
    public final TextView errorTip;

    public FullScreenVideoBinding(@NonNull FrameLayout rootView, @NonNull ImageButton closeButton, @NonNull StyledPlayerView playerView, @NonNull TextView errorTip) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.playerView = playerView;
        this.errorTip = errorTip;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FullScreenVideoBinding inflate(@NonNull LayoutInflater inflater) {
        BlockTracer2.enter(19760);
        // Inflates with no parent, so the root takes no layout params from a container and is not
        // attached anywhere.
        FullScreenVideoBinding binding = FullScreenVideoBinding.inflate(inflater, null, /* attachToParent = */ false);
        BlockTracer2.exit(19760);
        return binding;
    }

    @NonNull
    public static FullScreenVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(19761);
        // The parent only supplies layout params here; attaching happens below. So parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_full_screen_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        FullScreenVideoBinding binding = FullScreenVideoBinding.bind(root);
        BlockTracer2.exit(19761);
        return binding;
    }

    @NonNull
    public static FullScreenVideoBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(19762);
        // Leaves the block with the id of the first missing view.
        int id;
        // The ids are checked in order: close button, player, error tip. A break leaves the block
        // with id still holding the one that failed.
        missingId:
        {
            id = R.id.btnClose;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.playerView;
            StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            id = R.id.tvErrorTip;
            TextView errorTip = ViewBindings.findChildViewById(rootView, id);
            if (errorTip == null) {
                break missingId;
            }

            // rootView must be a FrameLayout, since it is cast to one here.
            FullScreenVideoBinding binding = new FullScreenVideoBinding((FrameLayout) rootView, closeButton, playerView, errorTip
            );
            BlockTracer2.exit(19762);
            return binding;
        }
        // The exception message carries the full resource name of the missing id; a layout lacking
        // the player view, for example, reports the playerView entry.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(19762);
        throw exception;
    }
}
