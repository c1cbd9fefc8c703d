/*
 * Wraps an inflated clone clip video layout whose root view is itself the trimmer widget, so bind
 * needs no child lookups and stores one cast view in both fields. inflate builds the layout
 * detached, adds it to the parent only on request, then hands the new root to bind. Each method
 * calls BlockTracer2.enter on entry and BlockTracer2.exit with the same number before every return
 * or throw.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.videotimmer.VideoTrimmerView;
import com.ralrotec.ivoice.timbre.R;

/** View binding for the clone clip video layout, whose root is the trimmer itself. */
public final class CloneClipVideoBinding2 {

    public final VideoTrimmerView rootView;

    /**
     * Always the same instance as rootView, since bind passes the one cast view for both.
     */
    public final VideoTrimmerView videoTrimmerView;

    public CloneClipVideoBinding2(VideoTrimmerView rootView, VideoTrimmerView videoTrimmerView) {
        this.rootView = rootView;
        this.videoTrimmerView = videoTrimmerView;
    }

    /**
     * A null view throws NullPointerException("rootView"), and a view of any other class fails the
     * cast with ClassCastException.
     */
    public static CloneClipVideoBinding2 bind(View view) {
        BlockTracer2.enter(9597);
        if (view == null) {
            NullPointerException nullPointerException = new NullPointerException("rootView");
            BlockTracer2.exit(9597);
            throw nullPointerException;
        }
        VideoTrimmerView videoTrimmerView = (VideoTrimmerView) view;
        CloneClipVideoBinding2 cloneClipVideoBinding2 = new CloneClipVideoBinding2(videoTrimmerView, videoTrimmerView);
        BlockTracer2.exit(9597);
        return cloneClipVideoBinding2;
    }

    public static CloneClipVideoBinding2 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        BlockTracer2.enter(9596);
        View inflate = layoutInflater.inflate(R.layout.fragment_clone_clip_video, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        CloneClipVideoBinding2 bind = bind(inflate);
        BlockTracer2.exit(9596);
        return bind;
    }

    public VideoTrimmerView getRoot() {
        return this.rootView;
    }
}
