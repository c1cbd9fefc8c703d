/*
 * Collects typed references for the timbre fragment layout: a tab layout over a view pager, a
 * search bar with input, clear, back and hint views, a search result area with its own refresh and
 * empty layouts, plus skeleton, load-failed and top containers. Two children, clSearchHub and
 * llSearchTip, are not kept as raw views but wrapped in their own binding classes by calling those
 * classes' bind methods on the found view. inflate inflates the layout detached, attaches it to
 * the parent on request, and calls bind. bind resolves all twenty-four children in a fixed order
 * and throws for the first one missing; each method brackets its work with BlockTracer2 enter and
 * exit calls sharing one number.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.NoSwipeViewPager;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout;
import com.ralrotec.ivoice.timbre.R;

import org.libpag.PAGView;

/** View binding for the timbre fragment layout. */
public final class TimbreFragmentBinding {

    public final ConstraintLayout rootView;

    public final ConstraintLayout clSearchBar;

    /**
     * Holds the binding that SearchHistoryBinding.bind returned for the view with id clSearchHub,
     * so code reaches that section's children through this object rather than through a plain
     * View.
     */
    public final SearchHistoryBinding clSearchHub;

    public final ConstraintLayout clSearchInput;

    public final ConstraintLayout clSearchResultContainer;

    public final EmptyLayout emptyLayout;

    /**
     * A second EmptyLayout under its own id, looked up separately from emptyLayout, so the layout
     * must contain both for bind to succeed.
     */
    public final EmptyLayout emptyLayoutSearch;

    public final EditText etSearch;

    public final FrameLayout flLoadFailed;

    /**
     * Declared and cast as ConstraintLayout; a view of another class under flSearchEmpty makes
     * bind throw ClassCastException.
     */
    public final ConstraintLayout flSearchEmpty;

    public final FrameLayout flSearchEntry;

    public final FrameLayout flTopContainer;

    public final ImageView ivSearchBack;

    public final ImageView ivSearchClear;

    public final ImageView ivSearchHint;

    /**
     * Like clSearchHub, a nested binding: LinearLayoutBinding.bind receives the view found under
     * llSearchTip, and its result is kept here instead of the raw view.
     */
    public final LinearLayoutBinding llSearchTip;

    public final LinearLayout llSkeleton;

    public final PAGView pagSearchEntry;

    public final MskSwipeRefreshLayout searchSwipeRefreshLayout;

    public final TabLayout tabLayout;

    public final MediumTextView tvSearchAction;

    public final TextView tvSearchHintCarousel;

    public final TextView tvSearchHintPrefix;

    /**
     * Typed as plain View and looked up without a cast, so only the absence of the id can make its
     * lookup fail.
     */
    public final View vSearchEntryMask;

    /**
     * The last child resolved by bind, so it is checked only after every other lookup has
     * succeeded.
     */
    public final NoSwipeViewPager vpContent;

    /**
     * Stores the root, the twenty-two plain views and the two ready-built nested bindings as
     * given, with no checks; bind is what guarantees none of them is null.
     */
    public TimbreFragmentBinding(ConstraintLayout rootView, ConstraintLayout clSearchBar, SearchHistoryBinding clSearchHub, ConstraintLayout clSearchInput, ConstraintLayout clSearchResultContainer, EmptyLayout emptyLayout, EmptyLayout emptyLayoutSearch, EditText etSearch, FrameLayout flLoadFailed, ConstraintLayout flSearchEmpty, FrameLayout flSearchEntry, FrameLayout flTopContainer, ImageView ivSearchBack, ImageView ivSearchClear, ImageView ivSearchHint, LinearLayoutBinding llSearchTip, LinearLayout llSkeleton, PAGView pagSearchEntry, MskSwipeRefreshLayout searchSwipeRefreshLayout, TabLayout tabLayout, MediumTextView tvSearchAction, TextView tvSearchHintCarousel, TextView tvSearchHintPrefix, View vSearchEntryMask, NoSwipeViewPager vpContent) {
        this.rootView = rootView;
        this.clSearchBar = clSearchBar;
        this.clSearchHub = clSearchHub;
        this.clSearchInput = clSearchInput;
        this.clSearchResultContainer = clSearchResultContainer;
        this.emptyLayout = emptyLayout;
        this.emptyLayoutSearch = emptyLayoutSearch;
        this.etSearch = etSearch;
        this.flLoadFailed = flLoadFailed;
        this.flSearchEmpty = flSearchEmpty;
        this.flSearchEntry = flSearchEntry;
        this.flTopContainer = flTopContainer;
        this.ivSearchBack = ivSearchBack;
        this.ivSearchClear = ivSearchClear;
        this.ivSearchHint = ivSearchHint;
        this.llSearchTip = llSearchTip;
        this.llSkeleton = llSkeleton;
        this.pagSearchEntry = pagSearchEntry;
        this.searchSwipeRefreshLayout = searchSwipeRefreshLayout;
        this.tabLayout = tabLayout;
        this.tvSearchAction = tvSearchAction;
        this.tvSearchHintCarousel = tvSearchHintCarousel;
        this.tvSearchHintPrefix = tvSearchHintPrefix;
        this.vSearchEntryMask = vSearchEntryMask;
        this.vpContent = vpContent;
    }

    /**
     * Each step sets id before searching, so the value left in id names the view whose lookup
     * failed. For example, if etSearch and tabLayout are both absent, lookups succeed from
     * clSearchBar up to emptyLayoutSearch, etSearch returns null, and the message names etSearch
     * while tabLayout is never looked for. Reordering these steps changes which id a layout with
     * several gaps reports.
     */
    public static TimbreFragmentBinding bind(View view) {
        BlockTracer2.enter(9707);
        int id = R.id.clSearchBar;
        // ViewBindings.findChildViewById searches below the given root and returns null when no
        // view carries the id.
        ConstraintLayout clSearchBar = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (clSearchBar != null) {
            id = R.id.clSearchHub;
            // The clSearchHub view is first found as a plain View so that its absence is reported
            // with the same missing-view message as any other child; only then is it handed to the
            // nested bind.
            View searchHubView = ViewBindings.findChildViewById(view, id);
            if (searchHubView != null) {
                // The nested binding is built as soon as its view is found, before the remaining
                // lookups, and id moves on to clSearchInput only after this call returns.
                SearchHistoryBinding clSearchHub = SearchHistoryBinding.bind(searchHubView);
                id = R.id.clSearchInput;
                ConstraintLayout clSearchInput = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                if (clSearchInput != null) {
                    id = R.id.clSearchResultContainer;
                    ConstraintLayout clSearchResultContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                    if (clSearchResultContainer != null) {
                        id = R.id.emptyLayout;
                        EmptyLayout emptyLayout = (EmptyLayout) ViewBindings.findChildViewById(view, id);
                        if (emptyLayout != null) {
                            id = R.id.emptyLayoutSearch;
                            EmptyLayout emptyLayoutSearch = (EmptyLayout) ViewBindings.findChildViewById(view, id);
                            if (emptyLayoutSearch != null) {
                                id = R.id.etSearch;
                                EditText etSearch = (EditText) ViewBindings.findChildViewById(view, id);
                                if (etSearch != null) {
                                    id = R.id.flLoadFailed;
                                    FrameLayout flLoadFailed = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                    if (flLoadFailed != null) {
                                        id = R.id.flSearchEmpty;
                                        ConstraintLayout flSearchEmpty = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                        if (flSearchEmpty != null) {
                                            id = R.id.flSearchEntry;
                                            FrameLayout flSearchEntry = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                            if (flSearchEntry != null) {
                                                id = R.id.flTopContainer;
                                                FrameLayout flTopContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                                if (flTopContainer != null) {
                                                    id = R.id.ivSearchBack;
                                                    ImageView ivSearchBack = (ImageView) ViewBindings.findChildViewById(view, id);
                                                    if (ivSearchBack != null) {
                                                        id = R.id.ivSearchClear;
                                                        ImageView ivSearchClear = (ImageView) ViewBindings.findChildViewById(view, id);
                                                        if (ivSearchClear != null) {
                                                            id = R.id.ivSearchHint;
                                                            ImageView ivSearchHint = (ImageView) ViewBindings.findChildViewById(view, id);
                                                            if (ivSearchHint != null) {
                                                                id = R.id.llSearchTip;
                                                                // Found as a plain View for the same reason as the
                                                                // clSearchHub view: a missing id falls through to
                                                                // the shared message naming llSearchTip.
                                                                View searchTipView = ViewBindings.findChildViewById(view, id);
                                                                if (searchTipView != null) {
                                                                    // Built before llSkeleton is searched, so it exists
                                                                    // even when a later lookup fails and bind throws; it
                                                                    // is then simply dropped.
                                                                    LinearLayoutBinding llSearchTip = LinearLayoutBinding.bind(searchTipView);
                                                                    id = R.id.llSkeleton;
                                                                    LinearLayout llSkeleton = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                    if (llSkeleton != null) {
                                                                        id = R.id.pagSearchEntry;
                                                                        PAGView pagSearchEntry = (PAGView) ViewBindings.findChildViewById(view, id);
                                                                        if (pagSearchEntry != null) {
                                                                            id = R.id.searchSwipeRefreshLayout;
                                                                            // The cast requires an MskSwipeRefreshLayout under
                                                                            // this id; a different refresh view class throws
                                                                            // ClassCastException.
                                                                            MskSwipeRefreshLayout searchSwipeRefreshLayout = (MskSwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
                                                                            if (searchSwipeRefreshLayout != null) {
                                                                                id = R.id.tabLayout;
                                                                                TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, id);
                                                                                if (tabLayout != null) {
                                                                                    id = R.id.tvSearchAction;
                                                                                    MediumTextView tvSearchAction = (MediumTextView) ViewBindings.findChildViewById(view, id);
                                                                                    if (tvSearchAction != null) {
                                                                                        id = R.id.tvSearchHintCarousel;
                                                                                        TextView tvSearchHintCarousel = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                        if (tvSearchHintCarousel != null) {
                                                                                            id = R.id.tvSearchHintPrefix;
                                                                                            TextView tvSearchHintPrefix = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                            if (tvSearchHintPrefix != null) {
                                                                                                id = R.id.vSearchEntryMask;
                                                                                                View vSearchEntryMask = ViewBindings.findChildViewById(view, id);
                                                                                                if (vSearchEntryMask != null) {
                                                                                                    id = R.id.vpContent;
                                                                                                    NoSwipeViewPager vpContent = (NoSwipeViewPager) ViewBindings.findChildViewById(view, id);
                                                                                                    if (vpContent != null) {
                                                                                                        // Reached only when all twenty-four lookups succeed;
                                                                                                        // the root must itself be a ConstraintLayout or this
                                                                                                        // cast throws ClassCastException.
                                                                                                        TimbreFragmentBinding timbreFragmentBinding = new TimbreFragmentBinding((ConstraintLayout) view, clSearchBar, clSearchHub, clSearchInput, clSearchResultContainer, emptyLayout, emptyLayoutSearch, etSearch, flLoadFailed, flSearchEmpty, flSearchEntry, flTopContainer, ivSearchBack, ivSearchClear, ivSearchHint, llSearchTip, llSkeleton, pagSearchEntry, searchSwipeRefreshLayout, tabLayout, tvSearchAction, tvSearchHintCarousel, tvSearchHintPrefix, vSearchEntryMask, vpContent);
                                                                                                        BlockTracer2.exit(9707);
                                                                                                        return timbreFragmentBinding;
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
            }
        }
        // getResourceName converts the id left by the failed step into its package:type/entry
        // name; the view is used only to reach its Resources.
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        BlockTracer2.exit(9707);
        throw nullPointerException;
    }

    /**
     * The parent is passed to the inflater with attachToRoot false so it can supply layout
     * parameters, then addView attaches the root only when attachToParent is true; viewGroup must
     * be non-null in that case.
     */
    public static TimbreFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        BlockTracer2.enter(9706);
        View inflate = layoutInflater.inflate(R.layout.layout_fragment_timbre, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        // bind always receives the inflated root, never the parent, so its lookups search only
        // this layout's own subtree.
        TimbreFragmentBinding bind = bind(inflate);
        BlockTracer2.exit(9706);
        return bind;
    }

    /**
     * Returns the root the binding was built from, the same view inflate created or the caller
     * passed to bind.
     */
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
