/*
 * Binds layout_fragment_timbre_mine, a LinearLayout root holding a TabLayout and a ViewPager.
 * inflate produces the tree and calls bind, which looks up tabLayoutMine and then vpMineContent.
 * The binding is built only if both are found; otherwise bind throws a NullPointerException naming
 * the absent id.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.timbre.R;
import views.ViewFinder;

/**
 * 音色我的页面绑定类
 */
public final class TimbreMineBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ViewPager contentPager;

    @NonNull
    public final TabLayout tabLayout;

    /**
     * The parameters take the tab layout first and the pager second, which differs from the field
     * declaration order; bind passes them in this parameter order.
     */
    public TimbreMineBinding(
        @NonNull LinearLayout root,
        @NonNull TabLayout tabLayout,
        @NonNull ViewPager contentPager
    ) {
        this.root = root;
        this.tabLayout = tabLayout;
        this.contentPager = contentPager;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TimbreMineBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // If attachToParent is true, parent must be non-null, because addView is called on it
        // directly below.
        BlockTracer2.enter(9718);
        View root = inflater.inflate(R.layout.layout_fragment_timbre_mine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        TimbreMineBinding binding = bind(root);
        BlockTracer2.exit(9718);
        return binding;
    }

    @NonNull
    public static TimbreMineBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9719);
        int id;
        // The tab layout is searched first, so when both views are absent the error names
        // tabLayoutMine.
        id = R.id.tabLayoutMine;
        TabLayout tabLayout = (TabLayout) ViewFinder.findChildView(rootView, id);
        if (tabLayout != null) {
            id = R.id.vpMineContent;
            ViewPager contentPager = (ViewPager) ViewFinder.findChildView(rootView, id);
            if (contentPager != null) {
                // The root is cast to LinearLayout, so a layout whose top view is another type
                // fails here with ClassCastException.
                TimbreMineBinding binding = new TimbreMineBinding((LinearLayout) rootView, tabLayout, contentPager);
                BlockTracer2.exit(9719);
                return binding;
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        BlockTracer2.exit(9719);
        throw exception;
    }
}
