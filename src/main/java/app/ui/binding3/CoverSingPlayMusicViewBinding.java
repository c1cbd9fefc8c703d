/*
 * Binds the play button's three views, found in bind, and keeps the root private behind getRoot.
 * Only the three-argument inflate exists, so every caller passes a parent and decides whether the
 * root is attached.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrotec.ivoice.works.R;

import org.libpag.PAGView;

/**
 * Holds the views of view_cover_sing_play_music: the play button's background, its loading
 * spinner and its playing animation.
 */
public final class CoverSingPlayMusicViewBinding {
    private final ConstraintLayout rootView;
    public final View bgView;
    public final ImageView ivSongPlayLoading;
    /**
     * A libpag view; the lookup only checks that it is present and of that class.
     */
    public final PAGView pagSongPlayStatus;

    private CoverSingPlayMusicViewBinding(ConstraintLayout rootView, View bgView,
            ImageView ivSongPlayLoading, PAGView pagSongPlayStatus) {
        this.rootView = rootView;
        this.bgView = bgView;
        this.ivSongPlayLoading = ivSongPlayLoading;
        this.pagSongPlayStatus = pagSongPlayStatus;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CoverSingPlayMusicViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false keeps the returned view as the layout root, which bind casts to
        // ConstraintLayout.
        View root = inflater.inflate(R.layout.view_cover_sing_play_music, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CoverSingPlayMusicViewBinding bind(View rootView) {
        // Arguments are evaluated left to right, so a missing bgView is reported before the other
        // two. Nothing is built unless all three are found.
        return new CoverSingPlayMusicViewBinding((ConstraintLayout) rootView,
                find(rootView, R.id.bgView),
                (ImageView) find(rootView, R.id.ivSongPlayLoading),
                (PAGView) find(rootView, R.id.pagSongPlayStatus));
    }

    /** Throws with the id's name when the layout lacks the view. */
    private static View find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
