/*
 * Wraps a view tree built from item_main_banner and exposes its two ViewPager2 pagers and its
 * IndicatorView as final fields. Both inflate overloads end in bind, which resolves every child
 * through find before the constructor runs, so a returned binding has no null child field. The
 * root is kept private and read back through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.widget.indicator.IndicatorView;

/**
 * Holds the views of item_main_banner (the home banner's pager, the pager the indicator follows,
 * and the indicator), each looked up once in bind.
 */
public final class ItemMainBannerBinding {
    /**
     * Private, unlike the child fields; callers reach it through getRoot, and it is typed as
     * FrameLayout because bind casts the root to that class.
     */
    private final FrameLayout rootView;
    public final ViewPager2 bannerViewPager;
    public final ViewPager2 fakeBannerViewPager;
    public final IndicatorView indicator;

    private ItemMainBannerBinding(FrameLayout rootView, ViewPager2 bannerViewPager, ViewPager2 fakeBannerViewPager,
            IndicatorView indicator) {
        this.rootView = rootView;
        this.bannerViewPager = bannerViewPager;
        this.fakeBannerViewPager = fakeBannerViewPager;
        this.indicator = indicator;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ItemMainBannerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemMainBannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build the root's layout params
        // from parent while still returning the inflated root itself; with attachToParent true and
        // a null parent, the next line throws NullPointerException.
        View root = inflater.inflate(R.layout.item_main_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemMainBannerBinding bind(View rootView) {
        // Arguments are evaluated left to right, so a root that is not a FrameLayout fails the
        // cast with ClassCastException before any lookup, and the first id missing from the tree
        // throws before later ones are looked up.
        return new ItemMainBannerBinding((FrameLayout) rootView,
                (ViewPager2) find(rootView, R.id.banner_view_pager),
                (ViewPager2) find(rootView, R.id.fake_banner_view_pager),
                (IndicatorView) find(rootView, R.id.indicator));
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
