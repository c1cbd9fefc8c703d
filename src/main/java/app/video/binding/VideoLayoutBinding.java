/*
 * Binds the video layout, which holds a pause status FrameLayout, a StyledPlayerView and a
 * VideoLoadingLayout. inflate adds the layout into a required parent and binds against that
 * parent, so rootView is the parent itself. bind looks up the three views by id and, if any is
 * absent, throws an exception naming the first one missing.
 */
package app.video.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.player.R;
import com.ralrotec.ivoice.player.video.views.VideoLoadingLayout;

/**
 * View binding for the video layout.
 */
public final class VideoLayoutBinding {
    @NonNull
    public final FrameLayout pauseStatusLayout;

    @NonNull
    public final StyledPlayerView playerView;

    @NonNull
    public final VideoLoadingLayout loadingLayout;

    @NonNull
    public final View rootView;

    public VideoLayoutBinding(@NonNull View rootView, @NonNull FrameLayout pauseStatusLayout, @NonNull StyledPlayerView playerView, @NonNull VideoLoadingLayout loadingLayout) {
        this.rootView = rootView;
        this.pauseStatusLayout = pauseStatusLayout;
        this.playerView = playerView;
        this.loadingLayout = loadingLayout;
    }

    @NonNull
    public static VideoLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        BlockTracer2.enter(19766);
        // A null parent throws before inflating, since the layout is added straight into it and
        // the parent then serves as the binding root.
        if (parent == null) {
            NullPointerException exception = new NullPointerException("parent");
            BlockTracer2.exit(19766);
            throw exception;
        }
        // Attaches the layout to parent; the returned view is not kept, and the lookups in bind
        // start from parent.
        inflater.inflate(R.layout.layout_video, parent);
        VideoLayoutBinding binding = VideoLayoutBinding.bind(parent);
        BlockTracer2.exit(19766);
        return binding;
    }

    @NonNull
    public static VideoLayoutBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(19767);
        // Leaves the block with the id of the first missing view.
        int id;
        // Checked in order: pause status, player, loading view. The break leaves id on the first
        // one not found, so only that one is reported even when several are missing.
        missingId:
        {
            id = R.id.flPauseStatus;
            FrameLayout pauseStatusLayout = ViewBindings.findChildViewById(rootView, id);
            if (pauseStatusLayout == null) {
                break missingId;
            }

            id = R.id.playerView;
            StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            id = R.id.videoLoading;
            VideoLoadingLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            // The root is kept as a plain View with no cast, so any container type can serve as
            // the parent.
            VideoLayoutBinding binding = new VideoLayoutBinding(rootView, pauseStatusLayout, playerView, loadingLayout);
            BlockTracer2.exit(19767);
            return binding;
        }
        // The exception message carries the full resource name of the first missing id.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(19767);
        throw exception;
    }
}
