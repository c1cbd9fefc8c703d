/*
 * Binds one row of the cover song library. The row holds its cover, text fields and select button,
 * plus the play frame with its player view and waveform progress. The only inflate overload takes
 * a parent and then calls bind. bind looks up eight children by id in argument order and hands
 * them to the private constructor, so every field is final and set once. A missing id throws
 * NullPointerException with that id's resource name. A view of another class throws
 * ClassCastException, so a partly bound row is never returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.widget.MSKWaveFormProgressView;
import com.ralrotec.ivoice.works.views.view.CoverSingPlayMusicView;

/**
 * Holds the views of cover_sing_song_item (a song of the cover library: cover, name, info, the
 * select button, the play button and its wave progress), each looked up once in bind.
 */
public final class CoverSingSongItemBinding {
    private final ConstraintLayout rootView;
    public final ImageView ivSongCover;
    public final TextView tvSongName;
    public final TextView tvSongInfo;
    public final TextView tvSongSelect;
    public final FrameLayout flSongPlay;
    public final CoverSingPlayMusicView songPlayView;
    public final LinearLayout llSongPlayWave;
    public final MSKWaveFormProgressView waveFormProgressView;

    private CoverSingSongItemBinding(ConstraintLayout rootView, ImageView ivSongCover, TextView tvSongName,
            TextView tvSongInfo, TextView tvSongSelect, FrameLayout flSongPlay, CoverSingPlayMusicView songPlayView,
            LinearLayout llSongPlayWave, MSKWaveFormProgressView waveFormProgressView) {
        this.rootView = rootView;
        this.ivSongCover = ivSongCover;
        this.tvSongName = tvSongName;
        this.tvSongInfo = tvSongInfo;
        this.tvSongSelect = tvSongSelect;
        this.flSongPlay = flSongPlay;
        this.songPlayView = songPlayView;
        this.llSongPlayWave = llSongPlayWave;
        this.waveFormProgressView = waveFormProgressView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passing false to the inflater and adding the view afterwards keeps the returned view the row
     * root for bind, while a given parent still decides its layout params.
     */
    public static CoverSingSongItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cover_sing_song_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CoverSingSongItemBinding bind(View rootView) {
        // Requires a ConstraintLayout root. The waveform view is looked up last, so it is checked
        // only after the seven views before it are found.
        return new CoverSingSongItemBinding((ConstraintLayout) rootView,
                (ImageView) find(rootView, R.id.ivSongCover),
                (TextView) find(rootView, R.id.tvSongName),
                (TextView) find(rootView, R.id.tvSongInfo),
                (TextView) find(rootView, R.id.tvSongSelect),
                (FrameLayout) find(rootView, R.id.flSongPlay),
                (CoverSingPlayMusicView) find(rootView, R.id.songPlayView),
                (LinearLayout) find(rootView, R.id.llSongPlayWave),
                (MSKWaveFormProgressView) find(rootView, R.id.waveFormProgressView));
    }

    /** Throws with the id's name when the layout lacks the view. */
    private static View find(View rootView, int id) {
        // The search includes rootView itself and all of its descendants, and the first match is
        // returned.
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
