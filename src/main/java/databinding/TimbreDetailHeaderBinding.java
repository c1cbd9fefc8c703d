/*
 * Binds item_timbre_detail_header: a ConstraintLayout root with six children, a
 * MagicColorBottomEdgeBlurView, a MagicColorProgressiveBlurGradientView and an LzFlowLayout
 * besides a cover ImageView, a spacer View and a title TextView. bind casts the root, and the
 * private constructor resolves each child with find, so a returned binding has all six set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.ralrotec.ivoice.common.view.widget.LzFlowLayout;
import com.ralrotec.ivoice.timbre.views.detail.widget.MagicColorBottomEdgeBlurView;
import com.ralrotec.ivoice.timbre.views.detail.widget.MagicColorProgressiveBlurGradientView;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of item_timbre_detail_header, each looked up once in bind.
 */
public final class TimbreDetailHeaderBinding {
    public final ConstraintLayout rootView;

    public final MagicColorBottomEdgeBlurView bgView;

    public final ImageView cover;

    public final LzFlowLayout flowRoleTags;

    public final MagicColorProgressiveBlurGradientView magicColorView;

    public final View spacer;

    public final TextView title;

    private TimbreDetailHeaderBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        // A view found under an id but of a class other than the field type throws
        // ClassCastException here, not NullPointerException; for instance, a plain View under
        // bgView would fail this cast.
        this.bgView = (MagicColorBottomEdgeBlurView) find(rootView, R.id.bgView);
        this.cover = (ImageView) find(rootView, R.id.cover);
        this.flowRoleTags = (LzFlowLayout) find(rootView, R.id.flowRoleTags);
        this.magicColorView = (MagicColorProgressiveBlurGradientView) find(rootView, R.id.magicColorView);
        this.spacer = (View) find(rootView, R.id.spacer);
        this.title = (TextView) find(rootView, R.id.title);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TimbreDetailHeaderBinding inflate(LayoutInflater inflater) {
        // The header root is built without a parent, so its XML layout size is not turned into
        // LayoutParams until some container adds it.
        return inflate(inflater, null, false);
    }

    public static TimbreDetailHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_timbre_detail_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TimbreDetailHeaderBinding bind(View rootView) {
        // Roots that are not a ConstraintLayout are rejected by this cast before the constructor
        // runs.
        return new TimbreDetailHeaderBinding((ConstraintLayout) rootView);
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
