/*
 * Binds item_timbre_song_cover_action_card, a ConstraintLayout root whose nine children (a
 * FrameLayout, two ImageViews, a LinearLayout and five TextViews) become public final fields. bind
 * casts the root, and the private constructor looks up each child through find, so a binding
 * either has all nine set or is never created. inflate builds the tree first, optionally adds it
 * to a parent, then delegates to bind.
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

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of item_timbre_song_cover_action_card, each looked up once in bind.
 */
public final class ItemTimbreSongCoverActionCardBinding {
    public final ConstraintLayout rootView;

    public final FrameLayout coverContainer;

    public final ImageView ivCover;

    public final ImageView ivPlayPause;

    public final LinearLayout tipContainer;

    public final TextView tvAction;

    public final TextView tvSubtitle;

    public final TextView tvTip;

    public final TextView tvTipAction;

    public final TextView tvTitle;

    /**
     * findViewById searches the root and all its descendants, so these ids may sit at any depth;
     * ids are resolved in the order written, and the first absent one ends construction.
     */
    private ItemTimbreSongCoverActionCardBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.coverContainer = (FrameLayout) find(rootView, R.id.coverContainer);
        this.ivCover = (ImageView) find(rootView, R.id.ivCover);
        this.ivPlayPause = (ImageView) find(rootView, R.id.ivPlayPause);
        this.tipContainer = (LinearLayout) find(rootView, R.id.tipContainer);
        this.tvAction = (TextView) find(rootView, R.id.tvAction);
        this.tvSubtitle = (TextView) find(rootView, R.id.tvSubtitle);
        this.tvTip = (TextView) find(rootView, R.id.tvTip);
        this.tvTipAction = (TextView) find(rootView, R.id.tvTipAction);
        this.tvTitle = (TextView) find(rootView, R.id.tvTitle);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemTimbreSongCoverActionCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Example: inflate(inflater, list, false) returns a binding whose root is not yet in list but
     * carries layout params made for list; passing true also appends it as list's last child via
     * addView.
     */
    public static ItemTimbreSongCoverActionCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_timbre_song_cover_action_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemTimbreSongCoverActionCardBinding bind(View rootView) {
        // A root of any class other than ConstraintLayout fails here with ClassCastException
        // before any child lookup.
        return new ItemTimbreSongCoverActionCardBinding((ConstraintLayout) rootView);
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
