/*
 * Binds one character-category item of the timbre library. Its ConstraintLayout root holds an
 * operation area, a play mask, images, a PAG play animation, a custom play view and three texts.
 * Both inflate overloads end in bind, which only casts the root. The private constructor then
 * resolves all ten children through find, in field order. The first missing id throws a
 * NullPointerException naming it, and a view of another class throws ClassCastException, so no
 * partly filled binding escapes.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.ralrotec.ivoice.timbre.views.widget.TimbreLibItemPlayView;
import org.libpag.PAGView;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of item_character_category, each looked up once in bind.
 */
public final class ItemCharacterCategoryBinding {
    public final ConstraintLayout rootView;

    public final ConstraintLayout clTimbreOperation;

    public final FrameLayout flTimbrePlayMask;

    public final ImageView ivLanraRex;

    public final FrameLayout ivTimbreContainer;

    public final ImageView ivTimbreImage;

    public final PAGView pagPlay;

    public final TimbreLibItemPlayView playView;

    public final TextView tvDesc;

    public final TextView tvName;

    public final TextView tvUse;

    private ItemCharacterCategoryBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        // Order matters only for which error shows first: clTimbreOperation is checked before the
        // rest.
        this.clTimbreOperation = (ConstraintLayout) find(rootView, R.id.clTimbreOperation);
        this.flTimbrePlayMask = (FrameLayout) find(rootView, R.id.flTimbrePlayMask);
        this.ivLanraRex = (ImageView) find(rootView, R.id.ivLanraRex);
        this.ivTimbreContainer = (FrameLayout) find(rootView, R.id.ivTimbreContainer);
        this.ivTimbreImage = (ImageView) find(rootView, R.id.ivTimbreImage);
        this.pagPlay = (PAGView) find(rootView, R.id.pagPlay);
        this.playView = (TimbreLibItemPlayView) find(rootView, R.id.playView);
        this.tvDesc = (TextView) find(rootView, R.id.tvDesc);
        this.tvName = (TextView) find(rootView, R.id.tvName);
        this.tvUse = (TextView) find(rootView, R.id.tvUse);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so no container layout params are applied and nothing is
     * attached.
     */
    public static ItemCharacterCategoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemCharacterCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach false keeps inflate's result the item root for bind. attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_character_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemCharacterCategoryBinding bind(View rootView) {
        return new ItemCharacterCategoryBinding((ConstraintLayout) rootView);
    }

    /** Throws with the id's name when the layout lacks the view. */
    private static View find(View rootView, int id) {
        // Searches rootView and every descendant, returning the first view with the id.
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
