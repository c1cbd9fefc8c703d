/*
 * Keeps typed references to the views of the item_dubbing_action_card layout under its
 * ConstraintLayout root. Both inflate overloads inflate without attaching, add the view to parent
 * only if asked, then hand it to bind. bind casts the root, and the constructor resolves every
 * child through find, so one missing id stops the whole binding.
 */
package id;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of item_dubbing_action_card, each looked up once in bind.
 */
public final class ItemDubbingActionCardBinding {
    public final ConstraintLayout rootView;

    public final FrameLayout coverContainer;

    public final ImageView ivCover;

    public final ImageView ivPlay;

    public final TextView tvAction;

    public final TextView tvSubtitle;

    public final TextView tvTitle;

    private ItemDubbingActionCardBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        // Each lookup searches the root's subtree, and each cast must match the layout's view
        // type, or it throws ClassCastException.
        this.coverContainer = (FrameLayout) find(rootView, R.id.coverContainer);
        this.ivCover = (ImageView) find(rootView, R.id.ivCover);
        this.ivPlay = (ImageView) find(rootView, R.id.ivPlay);
        this.tvAction = (TextView) find(rootView, R.id.tvAction);
        this.tvSubtitle = (TextView) find(rootView, R.id.tvSubtitle);
        this.tvTitle = (TextView) find(rootView, R.id.tvTitle);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no parent layout params.
     */
    public static ItemDubbingActionCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemDubbingActionCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false gives the root the parent's layout params without
        // adding it; addView then attaches it only when attachToParent is true.
        View root = inflater.inflate(R.layout.item_dubbing_action_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemDubbingActionCardBinding bind(View rootView) {
        return new ItemDubbingActionCardBinding((ConstraintLayout) rootView);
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
