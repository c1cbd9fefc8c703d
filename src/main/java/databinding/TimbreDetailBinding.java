/*
 * Binds fragment_timbre_detail, a ConstraintLayout root with ten children: a header FrameLayout,
 * four ImageViews whose ids start with ivSticky, an EmptyLayout, a RecyclerView, a spacer View, a
 * nested ConstraintLayout and a TextView. bind casts the root, and the private constructor runs
 * find once per child in field order. inflate always ends in bind, so no field of a returned
 * binding is null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of fragment_timbre_detail, each looked up once in bind.
 */
public final class TimbreDetailBinding {
    public final ConstraintLayout rootView;

    public final FrameLayout header;

    public final ImageView ivStickyBack;

    public final ImageView ivStickyCollect;

    public final ImageView ivStickyEdit;

    public final ImageView ivStickyMore;

    public final EmptyLayout layoutFailed;

    public final RecyclerView rvDetail;

    public final View statusSpacer;

    public final ConstraintLayout titleBar;

    public final TextView titleText;

    /**
     * The ten lookups run in sequence; if, say, titleBar is absent, the eight before it succeed
     * and the ninth throws NullPointerException, so the half-filled object is never returned.
     */
    private TimbreDetailBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.header = (FrameLayout) find(rootView, R.id.header);
        this.ivStickyBack = (ImageView) find(rootView, R.id.ivStickyBack);
        this.ivStickyCollect = (ImageView) find(rootView, R.id.ivStickyCollect);
        this.ivStickyEdit = (ImageView) find(rootView, R.id.ivStickyEdit);
        this.ivStickyMore = (ImageView) find(rootView, R.id.ivStickyMore);
        this.layoutFailed = (EmptyLayout) find(rootView, R.id.layoutFailed);
        this.rvDetail = (RecyclerView) find(rootView, R.id.rvDetail);
        // A cast to View always succeeds, so for statusSpacer only the id's presence is checked.
        this.statusSpacer = (View) find(rootView, R.id.statusSpacer);
        this.titleBar = (ConstraintLayout) find(rootView, R.id.titleBar);
        this.titleText = (TextView) find(rootView, R.id.titleText);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TimbreDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TimbreDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root gets layout params made for parent but is added to parent only when
        // attachToParent is true; a true flag with a null parent throws NullPointerException at
        // addView.
        View root = inflater.inflate(R.layout.fragment_timbre_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TimbreDetailBinding bind(View rootView) {
        return new TimbreDetailBinding((ConstraintLayout) rootView);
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
