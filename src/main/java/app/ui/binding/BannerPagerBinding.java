/*
 * Binds one banner layout that is inflated straight into a caller's parent: inflate adds the
 * layout's views to that parent, and bind finds each required child under it by id, so the parent
 * itself becomes rootView. bind checks the views in a fixed order and builds the nested
 * CardBinding and GuidelineImageBinding from two of them. It stops at the first absent view with a
 * NullPointerException naming that view's resource. Every return and throw in both methods first
 * calls BlockTracer2.exit with the number its BlockTracer2.enter got.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.NewRoundedCornerImageView;
import com.ralrotec.ivoice.common.view.widget.indicator.IndicatorView;

import viewutil.ViewFinder;

public final class BannerPagerBinding {
    /**
     * The view given to bind; when built through inflate this is the caller's parent, not a view
     * created from the layout.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final ViewPager2 firstPager;

    @NonNull
    public final ViewPager2 secondPager;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final CardBinding subheaderBinding;

    @NonNull
    public final GuidelineImageBinding actionBarBinding;

    @NonNull
    public final IndicatorView indicator;

    @NonNull
    public final NewRoundedCornerImageView cornerImage;

    public BannerPagerBinding(@NonNull View rootView, @NonNull ViewPager2 firstPager,
                               @NonNull ViewPager2 secondPager, @NonNull FrameLayout container,
                               @NonNull CardBinding subheaderBinding,
                               @NonNull GuidelineImageBinding actionBarBinding,
                               @NonNull IndicatorView indicator, @NonNull NewRoundedCornerImageView cornerImage) {
        this.rootView = rootView;
        this.firstPager = firstPager;
        this.secondPager = secondPager;
        this.container = container;
        this.subheaderBinding = subheaderBinding;
        this.actionBarBinding = actionBarBinding;
        this.indicator = indicator;
        this.cornerImage = cornerImage;
    }

    // The views under the names of their ids (in id order), as the banner layout reads them: the
    // banner pager, the placeholder pager shown while there are no banners, the page indicator and
    // the corner image of the empty banner.

    @NonNull
    public ViewPager2 getBannerViewPager2() {
        return firstPager;
    }

    @NonNull
    public ViewPager2 getFakeBannerViewPager() {
        return secondPager;
    }

    @NonNull
    public IndicatorView getIndicatorView() {
        return indicator;
    }

    @NonNull
    public NewRoundedCornerImageView getIvCornerEmptyBanner() {
        return cornerImage;
    }

    @NonNull
    public static BannerPagerBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4808);
        // Each lookup records its id so that a missing view can be reported by name.
        int id = 2131361932;
        // A break out of this labeled block skips construction and lands on the exception below,
        // with id still holding the id of the lookup that returned null; e.g. if both pagers are
        // found but the FrameLayout lookup returns null, the message names the third id.
        missingId: {
        // A view found under this id but of another class fails the cast with ClassCastException
        // before the null check is reached.
        ViewPager2 firstPager = (ViewPager2) ViewFinder.findChildViewById(rootView, 2131361932);
        if (firstPager == null) {
            break missingId;
        }

        id = 2131362241;
        ViewPager2 secondPager = (ViewPager2) ViewFinder.findChildViewById(rootView, 2131362241);
        if (secondPager == null) {
            break missingId;
        }

        id = 2131362299;
        FrameLayout container = (FrameLayout) ViewFinder.findChildViewById(rootView, 2131362299);
        if (container == null) {
            break missingId;
        }

        id = 2131362404;
        View subheaderBinding = ViewFinder.findChildViewById(rootView, 2131362404);
        if (subheaderBinding == null) {
            break missingId;
        }
        // The nested binding is built only after its root view is found; anything CardBinding.bind
        // throws passes straight out of this method.
        CardBinding subheaderBinding1 = CardBinding.bind(subheaderBinding);

        id = 2131362405;
        View actionBarBinding = ViewFinder.findChildViewById(rootView, 2131362405);
        if (actionBarBinding == null) {
            break missingId;
        }
        GuidelineImageBinding actionBarBinding1 = GuidelineImageBinding.bind(actionBarBinding);

        id = 2131362408;
        IndicatorView indicator = (IndicatorView) ViewFinder.findChildViewById(rootView, 2131362408);
        if (indicator == null) {
            break missingId;
        }

        id = 2131362468;
        NewRoundedCornerImageView cornerImage = (NewRoundedCornerImageView) ViewFinder.findChildViewById(rootView, 2131362468);
        if (cornerImage == null) {
            break missingId;
        }
        BannerPagerBinding binding = new BannerPagerBinding(rootView, firstPager, secondPager, container, subheaderBinding1,
                actionBarBinding1, indicator, cornerImage);
        BlockTracer2.exit(4808);
        return binding;
        }
        // Reached only through a break; if the id has no name in the resources, getResourceName
        // throws its own exception in place of this one.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4808);
        throw e;
    }

    @NonNull
    public static BannerPagerBinding inflate(@NonNull LayoutInflater inflater,
                                             @NonNull ViewGroup parent) {
        BlockTracer2.enter(4807);
        // A null parent is rejected with the message "parent" before any inflation, since the
        // views are attached to it and then looked up under it.
        if (parent == null) {
            NullPointerException e = new NullPointerException("parent");
            BlockTracer2.exit(4807);
            throw e;
        }
        // With a non-null root and no attach flag, LayoutInflater adds the inflated views to
        // parent, so bind searches parent; the inflater's return value is not kept.
        inflater.inflate(2131558671, parent);
        BannerPagerBinding binding = bind(parent);
        BlockTracer2.exit(4807);
        return binding;
    }
}
