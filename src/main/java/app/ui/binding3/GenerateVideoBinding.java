/*
 * Holds the two required children of a ConstraintLayout-rooted layout: a VideoInfoLayout and a
 * VideoLayout. inflate creates the tree, optionally adds it to the parent, then calls bind. bind
 * finds each child in turn and builds the holder only when both exist. BlockTracer2 enter and exit
 * calls sharing one number per method surround both the success return and the failure throw in
 * bind.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.player.video.views.VideoLayout;
import com.ralrotec.ivoice.works.R;
import com.ralrotec.ivoice.works.views.view.VideoInfoLayout;
import viewutil.ViewFinder;

/**
 * ViewBinding for [fragment_generate_video].
 */
public final class GenerateVideoBinding {
    public final ConstraintLayout root;

    public final VideoInfoLayout videoInfoLayout;

    /**
     * Exposed under the name videoPlayerLayout but looked up by the resource ID videoLayout, so
     * renaming one does not rename the other.
     */
    public final VideoLayout videoPlayerLayout;

    public GenerateVideoBinding(
            ConstraintLayout root,
            VideoInfoLayout videoInfoLayout, VideoLayout videoPlayerLayout) {
        this.root = root;
        this.videoInfoLayout = videoInfoLayout;
        this.videoPlayerLayout = videoPlayerLayout;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static GenerateVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(13030);
        View view = inflater.inflate(R.layout.fragment_generate_video, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        GenerateVideoBinding result = GenerateVideoBinding.bind(view);
        BlockTracer2.exit(13030);
        return result;
    }

    public static GenerateVideoBinding bind(View view) {
        BlockTracer2.enter(13031);
        int id;
        missingId: {
            id = R.id.videoInfoLayout;
            VideoInfoLayout videoInfoLayout = (VideoInfoLayout) ViewFinder.findChildViewById(view, id);
            // Lookups run in constructor order, so when both children are absent the exception
            // names videoInfoLayout, the first one checked.
            if (videoInfoLayout == null) {
                break missingId;
            }

            id = R.id.videoLayout;
            VideoLayout videoPlayerLayout = (VideoLayout) ViewFinder.findChildViewById(view, id);
            if (videoPlayerLayout == null) {
                break missingId;
            }

            // The root cast needs the inflated root to be a ConstraintLayout. Any other root type
            // raises ClassCastException here, after both lookups have passed.
            GenerateVideoBinding result = new GenerateVideoBinding((ConstraintLayout) view,
                    videoInfoLayout, videoPlayerLayout);
            BlockTracer2.exit(13031);
            return result;
        }
        String missingId = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(13031);
        throw exception;
    }
}
