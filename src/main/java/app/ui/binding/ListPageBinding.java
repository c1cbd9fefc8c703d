/*
 * Wraps a list page layout rooted at a ConstraintLayout, with a RecyclerView, an EmptyLayout, a
 * FrameLayout container, a Guideline, a header row, a title and a divider. inflate creates the
 * layout, adds it to the parent only when asked and passes the new root to bind. bind finds the
 * seven children by id in ascending order and builds the binding, or throws a NullPointerException
 * naming the first child not found. BlockTracer2.enter and exit are paired on each way out of both
 * methods.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import viewutil.ViewFinder;

public final class ListPageBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final EmptyLayout emptyLayout;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final LinearLayout headerRow;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MediumTextView titleText;

    @NonNull
    public final View divider;

    public ListPageBinding(@NonNull ConstraintLayout rootLayout, @NonNull EmptyLayout emptyLayout,
                            @NonNull FrameLayout container, @NonNull Guideline guideline,
                            @NonNull LinearLayout headerRow, @NonNull RecyclerView recyclerView,
                            @NonNull MediumTextView titleText, @NonNull View divider) {
        this.rootLayout = rootLayout;
        this.emptyLayout = emptyLayout;
        this.container = container;
        this.guideline = guideline;
        this.headerRow = headerRow;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.divider = divider;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ListPageBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(4598);
        // Inflating with attach set to false uses parent only for the root's layout parameters, so
        // a null parent is accepted when attachToParent is false; with true, parent must be
        // non-null for addView.
        View root = inflater.inflate(2131558514, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ListPageBinding binding = bind(root);
        BlockTracer2.exit(4598);
        return binding;
    }

    @NonNull
    public static ListPageBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4599);
        // Each lookup records its id so that a missing view can be reported by name.
        int id = 2131362156;
        // Any null lookup breaks out to the shared error code with id set to that lookup's id;
        // e.g. if the empty layout and container are found but the Guideline is not, the message
        // names the third id.
        missingId: {
        EmptyLayout emptyLayout = (EmptyLayout) ViewFinder.findChildViewById(rootView, 2131362156);
        if (emptyLayout == null) {
            break missingId;
        }

        id = 2131362261;
        FrameLayout container = (FrameLayout) ViewFinder.findChildViewById(rootView, 2131362261);
        if (container == null) {
            break missingId;
        }

        id = 2131362364;
        // The Guideline is required like every other child; its absence fails the whole bind.
        Guideline guideline = (Guideline) ViewFinder.findChildViewById(rootView, 2131362364);
        if (guideline == null) {
            break missingId;
        }

        id = 2131362991;
        LinearLayout headerRow = (LinearLayout) ViewFinder.findChildViewById(rootView, 2131362991);
        if (headerRow == null) {
            break missingId;
        }

        id = 2131363263;
        RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(rootView, 2131363263);
        if (recyclerView == null) {
            break missingId;
        }

        id = 2131363788;
        MediumTextView titleText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363788);
        if (titleText == null) {
            break missingId;
        }

        id = 2131364015;
        View divider = ViewFinder.findChildViewById(rootView, 2131364015);
        if (divider == null) {
            break missingId;
        }
        // The root cast runs last, after all seven lookups, so a root of another type throws
        // ClassCastException only when every child was found.
        ListPageBinding binding = new ListPageBinding((ConstraintLayout) rootView, emptyLayout, container, guideline, headerRow,
                recyclerView, titleText, divider);
        BlockTracer2.exit(4599);
        return binding;
        }
        // getResourceName gives the full resource name for the id the failed lookup used.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4599);
        throw e;
    }
}
