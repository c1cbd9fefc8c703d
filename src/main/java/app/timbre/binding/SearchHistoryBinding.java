/*
 * Collects eleven children of an already inflated layout with a LinearLayout root into public
 * final fields. bind looks each id up through ViewFinder in turn, nesting every lookup inside the
 * previous null check, and calls the constructor once all eleven are found. The first missing id
 * instead produces a NullPointerException carrying that id's resource name, and BlockTracer2 enter
 * and exit share one number on both paths.
 */
package app.timbre.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.LzFlowLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

public final class SearchHistoryBinding {
    /**
     * Taken from bind's argument by a cast, not by an id lookup; getRoot returns it.
     */
    public final LinearLayout rootView;
    /**
     * Despite the cl prefix both block fields are LinearLayouts, as are llSearchHotRefresh and the
     * root.
     */
    public final LinearLayout clSearchHistoryBlock;
    public final LinearLayout clSearchHotBlock;
    /**
     * Two LzFlowLayouts, a NestedScrollView, a RecyclerView, two TextViews and two MediumTextViews
     * make up the rest; same-type pairs could be swapped in the constructor call and still
     * compile.
     */
    public final LzFlowLayout flowSearchHistory;
    public final LzFlowLayout flowSearchHot;
    public final LinearLayout llSearchHotRefresh;
    public final NestedScrollView nsvSearchHistory;
    public final RecyclerView rvSearchSuggestions;
    public final TextView tvSearchHistoryClear;
    public final MediumTextView tvSearchHistoryTitle;
    public final TextView tvSearchHotRefresh;
    public final MediumTextView tvSearchHotTitle;

    /**
     * Stores the arguments as given, checking nothing; bind is what ensures all twelve are
     * non-null.
     */
    public SearchHistoryBinding(
            LinearLayout rootView,
            LinearLayout clSearchHistoryBlock,
            LinearLayout clSearchHotBlock,
            LzFlowLayout flowSearchHistory,
            LzFlowLayout flowSearchHot,
            LinearLayout llSearchHotRefresh,
            NestedScrollView nsvSearchHistory,
            RecyclerView rvSearchSuggestions,
            TextView tvSearchHistoryClear,
            MediumTextView tvSearchHistoryTitle,
            TextView tvSearchHotRefresh,
            MediumTextView tvSearchHotTitle
    ) {
        this.rootView = rootView;
        this.clSearchHistoryBlock = clSearchHistoryBlock;
        this.clSearchHotBlock = clSearchHotBlock;
        this.flowSearchHistory = flowSearchHistory;
        this.flowSearchHot = flowSearchHot;
        this.llSearchHotRefresh = llSearchHotRefresh;
        this.nsvSearchHistory = nsvSearchHistory;
        this.rvSearchSuggestions = rvSearchSuggestions;
        this.tvSearchHistoryClear = tvSearchHistoryClear;
        this.tvSearchHistoryTitle = tvSearchHistoryTitle;
        this.tvSearchHotRefresh = tvSearchHotRefresh;
        this.tvSearchHotTitle = tvSearchHotTitle;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SearchHistoryBinding bind(View rootView) {
        BlockTracer2.enter(9865);
        // Set before each lookup, so after a failed check it names exactly the view that was not
        // found.
        int viewId;
        // Order is by the character codes of the field names, so for example tvSearchHistoryClear
        // is checked before tvSearchHistoryTitle, and only the first absent id in this order is
        // reported.
        viewId = R.id.clSearchHistoryBlock;
        LinearLayout clSearchHistoryBlock = ViewFinder.findView(rootView, viewId);
        if (clSearchHistoryBlock != null) {
            viewId = R.id.clSearchHotBlock;
            LinearLayout clSearchHotBlock = ViewFinder.findView(rootView, viewId);
            if (clSearchHotBlock != null) {
                viewId = R.id.flowSearchHistory;
                LzFlowLayout flowSearchHistory = ViewFinder.findView(rootView, viewId);
                if (flowSearchHistory != null) {
                    viewId = R.id.flowSearchHot;
                    LzFlowLayout flowSearchHot = ViewFinder.findView(rootView, viewId);
                    if (flowSearchHot != null) {
                        viewId = R.id.llSearchHotRefresh;
                        LinearLayout llSearchHotRefresh = ViewFinder.findView(rootView, viewId);
                        if (llSearchHotRefresh != null) {
                            viewId = R.id.nsvSearchHistory;
                            NestedScrollView nsvSearchHistory = ViewFinder.findView(rootView, viewId);
                            if (nsvSearchHistory != null) {
                                viewId = R.id.rvSearchSuggestions;
                                // Worked case: if the first six lookups succeed and this one is
                                // null, the last four lookups are skipped and the message ends
                                // with the resource name of R.id.rvSearchSuggestions.
                                RecyclerView rvSearchSuggestions = ViewFinder.findView(rootView, viewId);
                                if (rvSearchSuggestions != null) {
                                    viewId = R.id.tvSearchHistoryClear;
                                    TextView tvSearchHistoryClear = ViewFinder.findView(rootView, viewId);
                                    if (tvSearchHistoryClear != null) {
                                        viewId = R.id.tvSearchHistoryTitle;
                                        MediumTextView tvSearchHistoryTitle = ViewFinder.findView(rootView, viewId);
                                        if (tvSearchHistoryTitle != null) {
                                            viewId = R.id.tvSearchHotRefresh;
                                            TextView tvSearchHotRefresh = ViewFinder.findView(rootView, viewId);
                                            if (tvSearchHotRefresh != null) {
                                                viewId = R.id.tvSearchHotTitle;
                                                MediumTextView tvSearchHotTitle = ViewFinder.findView(rootView, viewId);
                                                if (tvSearchHotTitle != null) {
                                                    // Reached only when all eleven lookups succeed; a
                                                    // root that is not a LinearLayout fails at this cast
                                                    // with ClassCastException.
                                                    SearchHistoryBinding binding = new SearchHistoryBinding(
                                                            (LinearLayout) rootView,
                                                            clSearchHistoryBlock,
                                                            clSearchHotBlock,
                                                            flowSearchHistory,
                                                            flowSearchHot,
                                                            llSearchHotRefresh,
                                                            nsvSearchHistory,
                                                            rvSearchSuggestions,
                                                            tvSearchHistoryClear,
                                                            tvSearchHistoryTitle,
                                                            tvSearchHotRefresh,
                                                            tvSearchHotTitle
                                                    );
                                                    // Closes the trace on the success path.
                                                    BlockTracer2.exit(9865);
                                                    return binding;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs only after a failed null check; getResourceName gives the package:type/entry form
        // of the missing id.
        String missingId = rootView.getResources().getResourceName(viewId);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // Closes the trace before the throw, keeping enter and exit paired when bind fails.
        BlockTracer2.exit(9865);
        throw exception;
    }
}
