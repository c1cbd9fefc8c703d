/*
 * Binds a LinearLayout-rooted layout to its image, divider, tab strip and ViewPager2. inflate
 * creates the layout without attaching it, adds it to a parent only on request, then calls bind.
 * bind resolves the four children in order and throws a NullPointerException naming the first
 * missing one. BlockTracer2 sections are entered and exited on matching numbers on every path.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import androidx.viewbinding.ViewBindings;

public final class TabPagerBinding {
    public final LinearLayout rootView;

    public final ImageView image;

    public final View divider;

    public final TabLayout tabs;

    public final ViewPager2 pager;

    public TabPagerBinding(
            LinearLayout rootView,
            ImageView image,
            View divider,
            TabLayout tabs,
            ViewPager2 pager
    ) {
        this.rootView = rootView;
        this.image = image;
        this.divider = divider;
        this.tabs = tabs;
        this.pager = pager;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent and no attachment, so the returned root is detached.
     */
    public static TabPagerBinding inflate(LayoutInflater inflater) {
        BlockTracer2.enter(4561);
        TabPagerBinding inflate = inflate(inflater, null, false);
        BlockTracer2.exit(4561);
        return inflate;
    }

    public static TabPagerBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        BlockTracer2.enter(4562);
        // attachToRoot is false, so parent only supplies layout params. The flag below decides
        // attachment, and attaching with a null parent throws at addView.
        View root = inflater.inflate(2131558452, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        TabPagerBinding bind = bind(root);
        BlockTracer2.exit(4562);
        return bind;
    }

    public static TabPagerBinding bind(View rootView) {
        BlockTracer2.enter(4563);
        int id;
        // id follows the current lookup, and a break leaves it at the absent view, e.g. the fourth
        // id when the pager is missing.
        missingId:
        {
            id = 2131362448;
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, 2131362448);
            if (image == null) break missingId;

            id = 2131363411;
            View divider = ViewBindings.findChildViewById(rootView, 2131363411);
            if (divider == null) break missingId;

            id = 2131363434;
            TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, 2131363434);
            if (tabs == null) break missingId;

            id = 2131364053;
            ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, 2131364053);
            if (pager == null) break missingId;

            // The root must be a LinearLayout to pass this cast.
            TabPagerBinding tabPagerBinding = new TabPagerBinding((LinearLayout) rootView, image, divider, tabs, pager);
            BlockTracer2.exit(4563);
            return tabPagerBinding;
        }
        String name = rootView.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(name));
        BlockTracer2.exit(4563);
        throw nullPointerException;
    }
}
