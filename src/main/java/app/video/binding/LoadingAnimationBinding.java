/*
 * Binds the video loading layout, whose one required view is a PAGView animation. inflate merges
 * the layout into a required parent and binds against that parent, so the binding's root is the
 * parent, not a view taken from the layout. bind throws when the animation view cannot be found
 * under the root.
 */
package app.video.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.player.R;

import org.libpag.PAGView;

/**
 * View binding for the video loading layout.
 */
public final class LoadingAnimationBinding {
    @NonNull
    public final PAGView loadingAnimation;

    @NonNull
    public final View rootView;

    public LoadingAnimationBinding(@NonNull View rootView, @NonNull PAGView loadingAnimation) {
        this.rootView = rootView;
        this.loadingAnimation = loadingAnimation;
    }

    @NonNull
    public static LoadingAnimationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        BlockTracer2.enter(19768);
        // A null parent is rejected up front because the layout is inflated straight into it.
        if (parent == null) {
            NullPointerException exception = new NullPointerException("parent");
            BlockTracer2.exit(19768);
            throw exception;
        }
        // The two-argument inflate attaches the layout to parent and its return value is dropped,
        // so the lookup in bind starts from parent.
        inflater.inflate(R.layout.layout_video_loading, parent);
        LoadingAnimationBinding binding = LoadingAnimationBinding.bind(parent);
        BlockTracer2.exit(19768);
        return binding;
    }

    @NonNull
    public static LoadingAnimationBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(19769);
        // Leaves the block with the id of the missing view.
        int id;
        missingId:
        {
            id = R.id.pagLoadingAnimation;
            PAGView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
            if (loadingAnimation == null) {
                break missingId;
            }

            LoadingAnimationBinding binding = new LoadingAnimationBinding(rootView, loadingAnimation);
            BlockTracer2.exit(19769);
            return binding;
        }
        // The message carries the resource name of the animation view's id.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(19769);
        throw exception;
    }
}
