/*
 * Binds a ConstraintLayout-rooted layout that contains a LoadMoreFooterLayout and a ViewPager2,
 * both required. inflate inflates with the parent only for layout params, attaches on request, and
 * passes the view to bind. bind collects the children in order and returns an immutable holder. On
 * the first absent child it throws NullPointerException carrying that child's resource name.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.LoadMoreFooterLayout;
import com.ralrotec.ivoice.works.R;
import viewutil.ViewFinder;

/**
 * ViewBinding for [fragment_generate_video_pager].
 */
public final class GenerateVideoPagerBinding {
    public final ConstraintLayout root;

    /**
     * The public final fields make the holder read-only after construction; callers reach the
     * views directly, or the root through getRoot.
     */
    public final LoadMoreFooterLayout loadMoreFooterLayout;

    public final ViewPager2 viewPager;

    public GenerateVideoPagerBinding(
            ConstraintLayout root,
            LoadMoreFooterLayout loadMoreFooterLayout, ViewPager2 viewPager) {
        this.root = root;
        this.loadMoreFooterLayout = loadMoreFooterLayout;
        this.viewPager = viewPager;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static GenerateVideoPagerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        BlockTracer2.enter(13034);
        View view = inflater.inflate(R.layout.fragment_generate_video_pager, parent, false);
        if (attachToParent) {
            // Adding the view by hand after inflating with attach set to false matches attaching
            // during inflation. It also keeps the returned view as the inflated root, so bind gets
            // that root and not the parent that an attaching inflate would return.
            parent.addView(view);
        }
        GenerateVideoPagerBinding result = GenerateVideoPagerBinding.bind(view);
        BlockTracer2.exit(13034);
        return result;
    }

    public static GenerateVideoPagerBinding bind(View view) {
        BlockTracer2.enter(13035);
        int id;
        missingId: {
            id = R.id.loadMoreFooterLayout;
            // A null from ViewFinder ends the search at the footer, and the pager is then never
            // looked up.
            LoadMoreFooterLayout loadMoreFooterLayout = (LoadMoreFooterLayout) ViewFinder.findChildViewById(view, id);
            if (loadMoreFooterLayout == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = (ViewPager2) ViewFinder.findChildViewById(view, id);
            if (viewPager == null) {
                break missingId;
            }

            GenerateVideoPagerBinding result = new GenerateVideoPagerBinding((ConstraintLayout) view,
                    loadMoreFooterLayout, viewPager);
            BlockTracer2.exit(13035);
            return result;
        }
        String missingId = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(13035);
        throw exception;
    }
}
