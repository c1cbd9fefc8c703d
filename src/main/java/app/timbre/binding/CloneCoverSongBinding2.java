/*
 * Binds a song item whose root is a ConstraintLayout to typed references for its two song-name
 * text views. inflate creates the view tree and passes it to bind. bind looks up each required
 * child and throws if any is absent; the resulting object holds only the views.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

public final class CloneCoverSongBinding2 {
    // The same view as root.
    public final ConstraintLayout rootAlias;
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView songNameNormal;

    @NonNull
    public final MediumTextView songNameSelected;

    /**
     * Stores the views as given without checking them; bind passes the same object as both
     * rootView and rootAlias.
     */
    public CloneCoverSongBinding2(@NonNull ConstraintLayout rootView, ConstraintLayout rootAlias, @NonNull TextView songNameNormal,
            @NonNull MediumTextView songNameSelected) {
        this.root = rootView;
        this.rootAlias = rootAlias;
        this.songNameNormal = songNameNormal;
        this.songNameSelected = songNameSelected;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CloneCoverSongBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9620);
        // The item is inflated unattached so the returned view is the item itself, not parent; a
        // non-null parent still lets the inflater build layout params for it.
        View root = inflater.inflate(R.layout.item_clone_cover_song, parent, false);
        // When attachToParent is true, parent must be non-null, or addView fails with a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        CloneCoverSongBinding2 bind = bind(root);
        BlockTracer2.exit(9620);
        return bind;
    }

    @NonNull
    public static CloneCoverSongBinding2 bind(@NonNull View rootView) {
        BlockTracer2.enter(9621);
        // This cast runs before any child lookup, so a root that is not a ConstraintLayout fails
        // with ClassCastException instead of the missing-view error.
        ConstraintLayout rootAlias=(ConstraintLayout)rootView;
        int id;
        // Each lookup stores its id in id before searching, so breaking out of this labeled block
        // leaves id naming the first required view that was not found.
        missingId:
        {
            id = R.id.tvItemSongNameNormal;
            TextView songNameNormal = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (songNameNormal == null) {
                break missingId;
            }

            id = R.id.tvItemSongNameSelected;
            MediumTextView songNameSelected = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
            if (songNameSelected == null) {
                break missingId;
            }

            CloneCoverSongBinding2 bind = new CloneCoverSongBinding2((ConstraintLayout) rootView, rootAlias, songNameNormal,
                    songNameSelected);
            BlockTracer2.exit(9621);
            return bind;
        }
        // Example: if tvItemSongNameNormal is found but tvItemSongNameSelected is not, id still
        // holds R.id.tvItemSongNameSelected, and the message ends with that id's full resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException localNullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // exit gets the same number as enter on both the return path and the throw path, so each
        // entry has a matching exit.
        BlockTracer2.exit(9621);
        throw localNullPointerException;
    }
}
