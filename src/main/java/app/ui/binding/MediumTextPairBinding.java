/*
 * Binds the item_song_name layout: a FrameLayout root holding a divider, a LinearLayout and two
 * MediumTextView text fields. The one-argument inflate delegates to the three-argument form with
 * no parent. That form inflates the tree unattached, adds it to parent only when asked, and passes
 * it to bind. bind requires all four children, checks them in a fixed order, and throws a
 * NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import viewutil.ViewFinder;

/**
 * View binding for the item_song_name layout.
 */
public final class MediumTextPairBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayout flRoot;

    @NonNull
    public final MediumTextView tvArtist;

    @NonNull
    public final MediumTextView tvTitle;

    public MediumTextPairBinding(
        @NonNull FrameLayout rootView,
        @NonNull View divider,
        @NonNull LinearLayout flRoot,
        @NonNull MediumTextView tvArtist,
        @NonNull MediumTextView tvTitle
    ) {
        this.rootView = rootView;
        this.divider = divider;
        this.flRoot = flRoot;
        this.tvArtist = tvArtist;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MediumTextPairBinding inflate(@NonNull LayoutInflater inflater) {
        BlockTracer2.enter(4853);
        // With a null parent the inflater has no container to derive layout params from, and the
        // returned root is not attached anywhere.
        MediumTextPairBinding ret = inflate(inflater, null, false);
        BlockTracer2.exit(4853);
        return ret;
    }

    @NonNull
    public static MediumTextPairBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(4854);
        // attachToRoot is false so that adding to parent is governed only by attachToParent; a
        // true flag requires a non-null parent.
        View root = inflater.inflate(R.layout.item_song_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        MediumTextPairBinding ret = MediumTextPairBinding.bind(root);
        BlockTracer2.exit(4854);
        return ret;
    }

    @NonNull
    public static MediumTextPairBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4855);
        // id of the view currently looked up, reported when it is missing
        int id;
        // Example: if divider, fl_root and tv_artist are found but tv_title is not, id holds
        // R.id.tv_title when the nested checks fall through, and the message ends with
        // id/tv_title.
        id = R.id.divider;
        View divider = ViewFinder.findChildViewById(rootView, R.id.divider);
        if (divider != null) {
            id = R.id.fl_root;
            LinearLayout flRoot = ViewFinder.findChildViewById(rootView, R.id.fl_root);
            if (flRoot != null) {
                id = R.id.tv_artist;
                MediumTextView tvArtist = ViewFinder.findChildViewById(rootView, R.id.tv_artist);
                if (tvArtist != null) {
                    id = R.id.tv_title;
                    MediumTextView tvTitle = ViewFinder.findChildViewById(rootView, R.id.tv_title);
                    if (tvTitle != null) {
                        // The FrameLayout cast happens only after every child is found, so the
                        // root must be a FrameLayout for bind to succeed.
                        MediumTextPairBinding ret = new MediumTextPairBinding(
                                (FrameLayout) rootView, divider, flRoot, tvArtist, tvTitle);
                        BlockTracer2.exit(4855);
                        return ret;
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4855);
        throw exception;
    }
}
