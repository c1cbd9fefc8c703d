/*
 * Binds item_timbre_reading_actions: bind casts the root to ConstraintLayout, and the private
 * constructor then resolves its four child views through find. Both inflate overloads funnel into
 * bind, so every path either fills all four child fields or throws.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of item_timbre_reading_actions, each looked up once in bind.
 */
public final class ItemTimbreReadingActionsBinding {
    public final ConstraintLayout rootView;

    public final ImageView ivMore;

    public final LinearLayout layoutActionAdd;

    public final TextView tvSubtitle;

    public final TextView tvTitle;

    /**
     * Lookups run here rather than in bind, in field order; a missing id throws mid-constructor,
     * so no partly built binding reaches the caller.
     */
    private ItemTimbreReadingActionsBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.ivMore = (ImageView) find(rootView, R.id.ivMore);
        this.layoutActionAdd = (LinearLayout) find(rootView, R.id.layoutActionAdd);
        this.tvSubtitle = (TextView) find(rootView, R.id.tvSubtitle);
        this.tvTitle = (TextView) find(rootView, R.id.tvTitle);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemTimbreReadingActionsBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is
        // returned detached.
        return inflate(inflater, null, false);
    }

    public static ItemTimbreReadingActionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so the inflater returns the layout's own root, not
        // parent; attaching is done by hand below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_timbre_reading_actions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemTimbreReadingActionsBinding bind(View rootView) {
        return new ItemTimbreReadingActionsBinding((ConstraintLayout) rootView);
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
