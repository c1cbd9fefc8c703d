/*
 * Binds a search-history entry: a FrameLayout root around one MediumTextView. inflate creates the
 * row unattached, adds it to parent if asked, and hands it to bind. bind requires
 * tvSearchHistoryItem and throws a NullPointerException carrying that id's resource name if the
 * child cannot be found.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

public final class SearchHistoryItemBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final MediumTextView searchHistoryItemText;

    public SearchHistoryItemBinding(@NonNull FrameLayout rootView,
            @NonNull MediumTextView searchHistoryItemText) {
        this.root = rootView;
        this.searchHistoryItemText = searchHistoryItemText;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static SearchHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9630);
        // Passing parent with attachToRoot false keeps the returned view as the new row; when
        // attachToParent is true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.item_search_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        SearchHistoryItemBinding bind = bind(root);
        BlockTracer2.exit(9630);
        return bind;
    }

    @NonNull
    public static SearchHistoryItemBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9631);
        int id;
        missingId:
        {
            id = R.id.tvSearchHistoryItem;
            // The result is cast to MediumTextView, so a child with this id but another view type
            // fails with ClassCastException, not the missing-view message.
            MediumTextView searchHistoryItemText = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
            if (searchHistoryItemText == null) {
                break missingId;
            }

            // The FrameLayout cast on the root is the last check made, so the row must be a
            // FrameLayout even when its text child exists.
            SearchHistoryItemBinding bind = new SearchHistoryItemBinding((FrameLayout) rootView,
                    searchHistoryItemText);
            BlockTracer2.exit(9631);
            return bind;
        }
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException localNullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(9631);
        throw localNullPointerException;
    }
}
