/*
 * Binds the song-picker block of the cover-sing page: the tag flow layout, the selected-song card
 * with its play control, and the library entry. There is a single inflate overload, which takes a
 * parent argument, plus bind for a view that is already inflated. bind resolves all eight children
 * through find in parameter order and passes them to the private constructor, so the fields are
 * final and set exactly once. The first missing id aborts with a NullPointerException, and a child
 * of the wrong type aborts with a ClassCastException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.widget.LzFlowLayout;

/**
 * Holds the views of cover_sing_music_flow_type (the song tags, and the selected song's cover,
 * name, description and play button, and the entry to the song library), each looked up once in bind.
 */
public final class CoverSingMusicFlowTypeBinding {
    private final FrameLayout rootView;
    public final LzFlowLayout flowSongTag;
    public final ConstraintLayout clGenerateSelectedSong;
    public final ImageView ivSongCover;
    public final TextView tvSongName;
    public final TextView tvSongDesc;
    public final ConstraintLayout clSongPlay;
    public final ImageView ivPlayState;
    public final TextView tvMusicLibrary;

    private CoverSingMusicFlowTypeBinding(FrameLayout rootView, LzFlowLayout flowSongTag,
            ConstraintLayout clGenerateSelectedSong, ImageView ivSongCover, TextView tvSongName,
            TextView tvSongDesc, ConstraintLayout clSongPlay, ImageView ivPlayState, TextView tvMusicLibrary) {
        this.rootView = rootView;
        this.flowSongTag = flowSongTag;
        this.clGenerateSelectedSong = clGenerateSelectedSong;
        this.ivSongCover = ivSongCover;
        this.tvSongName = tvSongName;
        this.tvSongDesc = tvSongDesc;
        this.clSongPlay = clSongPlay;
        this.ivPlayState = ivPlayState;
        this.tvMusicLibrary = tvMusicLibrary;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * attachToParent true with a null parent fails in addView. With attach false, the parent only
     * lends its layout params.
     */
    public static CoverSingMusicFlowTypeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cover_sing_music_flow_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CoverSingMusicFlowTypeBinding bind(View rootView) {
        // The FrameLayout cast fails with ClassCastException if the layout's top view has another
        // type. Children are searched anywhere below the root.
        return new CoverSingMusicFlowTypeBinding((FrameLayout) rootView,
                (LzFlowLayout) find(rootView, R.id.flowSongTag),
                (ConstraintLayout) find(rootView, R.id.clGenerateSelectedSong),
                (ImageView) find(rootView, R.id.ivSongCover),
                (TextView) find(rootView, R.id.tvSongName),
                (TextView) find(rootView, R.id.tvSongDesc),
                (ConstraintLayout) find(rootView, R.id.clSongPlay),
                (ImageView) find(rootView, R.id.ivPlayState),
                (TextView) find(rootView, R.id.tvMusicLibrary));
    }

    /** Throws with the id's name when the layout lacks the view. */
    private static View find(View rootView, int id) {
        // Searches the root and all of its descendants; the first view carrying the id wins.
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
