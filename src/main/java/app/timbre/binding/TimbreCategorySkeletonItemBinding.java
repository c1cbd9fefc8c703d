/*
 * Exposes tvTimbreName as its only child field. inflate adds the root to the parent only when
 * attachToParent is true and then goes through bind, so both paths do the same lookup and root
 * cast.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of item_timbre_category_skeleton, each looked up once in bind.
 */
public final class TimbreCategorySkeletonItemBinding {
    public final ConstraintLayout rootView;

    /**
     * Kept as a plain View, so any widget type under this id passes the cast.
     */
    public final View tvTimbreName;

    private TimbreCategorySkeletonItemBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.tvTimbreName = (View) find(rootView, R.id.tvTimbreName);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TimbreCategorySkeletonItemBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root is not attached and its layout_ attributes stay unresolved.
        return inflate(inflater, null, false);
    }

    public static TimbreCategorySkeletonItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_timbre_category_skeleton, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TimbreCategorySkeletonItemBinding bind(View rootView) {
        // A root that is not a ConstraintLayout throws ClassCastException here.
        return new TimbreCategorySkeletonItemBinding((ConstraintLayout) rootView);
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
