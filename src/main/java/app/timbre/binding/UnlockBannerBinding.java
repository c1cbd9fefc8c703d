/*
 * Holds typed references to the ten children of a banner view tree whose root is a FrameLayout.
 * bind is the only factory and expects a tree that has already been inflated. It looks up two
 * guidelines, an image, a nested FrameLayout, a PAGView, four text views and one plain view, in a
 * fixed order. It then builds the holder, or throws a NullPointerException naming the first id it
 * does not find.
 */
package app.timbre.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import org.libpag.PAGView;

import views.ViewFinder;

public final class UnlockBannerBinding {

    /**
     * The root is cast to FrameLayout in bind, and bannerLayout below is a separate FrameLayout
     * found among its descendants.
     */
    public final FrameLayout rootView;
    /**
     * Guideline is a View subclass, so these two ids are looked up and cast like any other child.
     * Their ids, guidelineActionStart and guidelineDescriptionStart, differ from the field names.
     */
    public final Guideline actionStartGuideline;
    public final Guideline descriptionStartGuideline;
    public final ImageView bannerBackground;
    public final FrameLayout bannerLayout;
    /**
     * A PAGView from the libpag library, bound from the id pagBannerRocket; bind casts the result
     * to that class.
     */
    public final PAGView bannerRocketPag;
    public final MediumTextView currencyLabel;
    public final MediumTextView limitedDiscountLabel;
    public final TextView priceLabel;
    public final TextView unlockLabel;
    /**
     * Bound from viewClose as a plain View without a cast, so any view type with that id is
     * accepted.
     */
    public final View closeView;

    /**
     * Parameter order matches the lookup order in bind. The two Guidelines, the two
     * MediumTextViews and the two TextViews can each be swapped without a compile error.
     */
    public UnlockBannerBinding(FrameLayout rootView,
                               Guideline actionStartGuideline,
                               Guideline descriptionStartGuideline,
                               ImageView bannerBackground,
                               FrameLayout bannerLayout, PAGView bannerRocketPag,
                               MediumTextView currencyLabel,
                               MediumTextView limitedDiscountLabel,
                               TextView priceLabel, TextView unlockLabel,
                               View closeView) {
        this.rootView = rootView;
        this.actionStartGuideline = actionStartGuideline;
        this.descriptionStartGuideline = descriptionStartGuideline;
        this.bannerBackground = bannerBackground;
        this.bannerLayout = bannerLayout;
        this.bannerRocketPag = bannerRocketPag;
        this.currencyLabel = currencyLabel;
        this.limitedDiscountLabel = limitedDiscountLabel;
        this.priceLabel = priceLabel;
        this.unlockLabel = unlockLabel;
        this.closeView = closeView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Works on an existing tree; each lookup that returns null ends the block, and a lookup whose
     * result has the wrong type throws ClassCastException instead.
     */
    public static UnlockBannerBinding bind(View rootView) {
        BlockTracer2.enter(9647);
        // Each required child view is looked up in turn; the first missing id leaves the block and is reported.
        int id;
        missingId:
        {
            // Checks run in alphabetical order of id; with several ids absent, the earliest one in
            // this order is the one named.
            id = R.id.guidelineActionStart;
            Guideline actionStartGuideline = (Guideline) ViewFinder.findChildView(rootView, id);
            if (actionStartGuideline == null) {
                break missingId;
            }

            id = R.id.guidelineDescriptionStart;
            Guideline descriptionStartGuideline = (Guideline) ViewFinder.findChildView(rootView, id);
            if (descriptionStartGuideline == null) {
                break missingId;
            }

            id = R.id.ivBannerBg;
            ImageView bannerBackground = (ImageView) ViewFinder.findChildView(rootView, id);
            if (bannerBackground == null) {
                break missingId;
            }

            id = R.id.layoutBanner;
            FrameLayout bannerLayout = (FrameLayout) ViewFinder.findChildView(rootView, id);
            if (bannerLayout == null) {
                break missingId;
            }

            // If the layout places a different view at pagBannerRocket, this cast throws
            // ClassCastException, not the missing-view exception.
            id = R.id.pagBannerRocket;
            PAGView bannerRocketPag = (PAGView) ViewFinder.findChildView(rootView, id);
            if (bannerRocketPag == null) {
                break missingId;
            }

            id = R.id.tvCurrency;
            MediumTextView currencyLabel = (MediumTextView) ViewFinder.findChildView(rootView, id);
            if (currencyLabel == null) {
                break missingId;
            }

            id = R.id.tvLimitedDiscount;
            MediumTextView limitedDiscountLabel = (MediumTextView) ViewFinder.findChildView(rootView, id);
            if (limitedDiscountLabel == null) {
                break missingId;
            }

            // tvPrice and tvUnlock are cast to TextView, so any TextView subclass fits, while
            // tvCurrency and tvLimitedDiscount above must be MediumTextView.
            id = R.id.tvPrice;
            TextView priceLabel = (TextView) ViewFinder.findChildView(rootView, id);
            if (priceLabel == null) {
                break missingId;
            }

            id = R.id.tvUnlock;
            TextView unlockLabel = (TextView) ViewFinder.findChildView(rootView, id);
            if (unlockLabel == null) {
                break missingId;
            }

            id = R.id.viewClose;
            View closeView = ViewFinder.findChildView(rootView, id);
            if (closeView == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only here, after all ten children are found.
            UnlockBannerBinding unlockBannerBinding =  new UnlockBannerBinding((FrameLayout) rootView, actionStartGuideline,
                                                descriptionStartGuideline, bannerBackground, bannerLayout, bannerRocketPag, currencyLabel,
                                                limitedDiscountLabel, priceLabel, unlockLabel, closeView);
            BlockTracer2.exit(9647);
            return unlockBannerBinding;
        }
        // id still holds the id whose lookup returned null; for example, if only viewClose is
        // absent, the message ends with its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // Calls exit before the throw so the enter at the top of bind is matched when binding
        // fails.
        BlockTracer2.exit(9647);
        throw exception;
    }
}
