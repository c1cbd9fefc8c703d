/*
 * Wraps a layout that has no child fields, only its root. bind performs no lookups, so it never
 * throws for a missing view, and it accepts a root of any View type.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of item_timbre_detail_skeleton, each looked up once in bind.
 */
public final class TimbreDetailSkeletonBinding {
    public final View rootView;

    private TimbreDetailSkeletonBinding(View rootView) {
        this.rootView = rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static TimbreDetailSkeletonBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not resolved.
        return inflate(inflater, null, false);
    }

    public static TimbreDetailSkeletonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so inflate returns the layout's own root rather than
        // the parent. The root is then added by hand when asked.
        View root = inflater.inflate(R.layout.item_timbre_detail_skeleton, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TimbreDetailSkeletonBinding bind(View rootView) {
        return new TimbreDetailSkeletonBinding((View) rootView);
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
